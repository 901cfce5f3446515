package backend;

/** Backend stand-in paths of the cart, settlement and payment. */
class CartApi {

    static void register(StubServer s) {
    }
}
