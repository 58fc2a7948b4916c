package schoolbackend;

/** The stand-in school backend's actions for one part of the app (see SchoolBackend). */
final class StudentActions {
    private StudentActions() {
    }

    static void register(final SchoolBackend backend) {
    }
}
