package backend;

/** Backend stand-in paths of the home tab: banners, market, notices, news, adverts. */
class HomeApi {

    static void register(StubServer s) {
    }
}
