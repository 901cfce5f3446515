package backend;

/** Backend stand-in paths of the "My" tab: profile, password, settings, update check. */
class MyApi {

    static void register(StubServer s) {
    }
}
