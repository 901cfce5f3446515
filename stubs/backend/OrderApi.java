package backend;

/** Backend stand-in paths of the order records, details and after-sale. */
class OrderApi {

    static void register(StubServer s) {
    }
}
