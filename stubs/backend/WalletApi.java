package backend;

/** Backend stand-in paths of the wallet, recharge, bills, coupons and sign-in. */
class WalletApi {

    static void register(StubServer s) {
    }
}
