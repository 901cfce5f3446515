package backend;

/** Backend stand-in paths of the helper libraries: picture upload. */
class LibraryApi {

    static void register(StubServer s) {
    }
}
