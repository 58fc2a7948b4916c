package schoolbackend;

/** The stand-in school backend's actions for one part of the app (see SchoolBackend). */
final class HomeActions {
    private HomeActions() {
    }

    static void register(final SchoolBackend backend) {
    }
}
