package t3.utils.mongoshell;

import com.mongodb.ServerAddress;

/**
 * Writes server addresses as the hosts of a connection string.
 */
final class AddressFormatter {

    private AddressFormatter() {
    }

    /**
     * @return {@code host:port}, an IPv6 host in brackets
     */
    static String format(final ServerAddress address) {
        final String host = address.getHost();
        // E.g. host ::1 and port 27017 give [::1]:27017, so the port's colon stays unambiguous.
        return (host.contains(":") ? "[" + host + "]" : host) + ":" + address.getPort();
    }
}
