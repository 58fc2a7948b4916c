/*
 * A Runnable that the lecture fragment's reloadHandler posts; when it fires, it clears the lecture
 * cards on screen and reloads them for the fragment's current apiDate.
 */
package com.peltaza.liveon.does.solution.fragment;

final class LectureReloadTask implements Runnable {
    final UpcomingLiveLectureFragment fragment;

    LectureReloadTask(UpcomingLiveLectureFragment upcomingLiveLectureFragment) {
        fragment = upcomingLiveLectureFragment;
    }


    @Override
    public final void run() {
        fragment.lectureContainer.removeAllViews();
        fragment.loadLectures(fragment.apiDate);
    }
}
