package schoolbackend;

/** The stand-in school backend's actions for one part of the app (see SchoolBackend). */
final class LectureActions {
    private LectureActions() {
    }

    static void register(final SchoolBackend backend) {
    }
}
