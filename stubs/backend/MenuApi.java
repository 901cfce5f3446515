package backend;

/** Backend stand-in paths of the ordering: menu by day, filters, search, calendars, cart add/reduce/delete, quick order, auto-buy. */
class MenuApi {

    static void register(StubServer s) {
    }
}
