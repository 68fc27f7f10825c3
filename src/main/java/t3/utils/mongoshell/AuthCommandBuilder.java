/*
 * Turns the auth settings in a ConnectionOptions into one mongo shell JavaScript statement, and
 * turns a shell's auth error text into a message for the user. buildAuthCommand switches on the
 * mechanism and hands off to one private builder per mechanism family. Each builder escapes
 * user-supplied values with StringEscapers before placing them inside double-quoted JS string
 * literals. SCRAM and AWS call db.auth on the current database, while the other mechanisms
 * authenticate against $external. describeAuthFailure uses none of the builders: it reads only the
 * mechanism, the password-required flag and the raw message.
 */
package t3.utils.mongoshell;

import java.util.ArrayList;
import java.util.List;

import t3.utils.AppBranding;
import t3.utils.connman.AuthMechanism;
import t3.utils.connman.ConnectionOptions;
import t3.utils.text.StringEscapers;

/**
 * Builds the appropriate authentication command for different auth mechanisms.
 */
class AuthCommandBuilder {
    
    /**
     * Builds the auth command based on the authentication mechanism.
     * @param options Connection options containing auth details
     * @return Authentication command string
     */
    public static String buildAuthCommand(final ConnectionOptions options) {
        // SHA1 and SHA256 share one builder, and the default branch reuses it too, so any
        // mechanism without its own case gets a plain user/password db.auth call.
        switch (options.getAuthMechanism()) {
            case SHA1:
            case SHA256:
                return buildScramCommand(options);
            case LDAP:
                return buildPlainCommand(options);
            case KERBEROS:
                return buildGssapiCommand(options);
            case X509:
                return buildX509Command(options);
            case MONGODB_AWS:
                return buildAwsCommand(options);
            case OIDC:
                // OIDC sends neither user nor password, so the statement is a fixed string with
                // nothing to escape.
                return "db.getSiblingDB(\"$external\").auth({mechanism: \"MONGODB-OIDC\"});";
            default:
                return buildScramCommand(options);
        }
    }
    
    /**
     * Builds SCRAM-SHA authentication command.
     */
    private static String buildScramCommand(final ConnectionOptions options) {
        // The username and password are escaped so that a quote or backslash inside either one
        // cannot end the JS string literal early.
        return String.format(
                "db.auth(\"%s\", \"%s\");",
                StringEscapers.stringEscaper.escape(options.getUsername()),
                StringEscapers.stringEscaper.escape(options.getPassword().asString()));
    }
    
    /**
     * Builds PLAIN (LDAP) authentication command.
     */
    private static String buildPlainCommand(final ConnectionOptions options) {
        return String.format(
                "db.getSiblingDB(\"$external\").auth({mechanism: \"PLAIN\", user: \"%s\", pwd: \"%s\"});",
                StringEscapers.stringEscaper.escape(options.getUsername()),
                StringEscapers.stringEscaper.escape(options.getPassword().asString()));
    }
    
    /**
     * Builds GSSAPI (Kerberos) authentication command.
     */
    private static String buildGssapiCommand(final ConnectionOptions options) {
        final List<String> authFields = new ArrayList<>(4);
        authFields.add("mechanism: \"GSSAPI\"");
        authFields.add(String.format("user: \"%s\"", StringEscapers.stringEscaper.escape(options.getUsername())));
        // don't send empty password
        options.getPassword().withChars(pwd -> {
            // A null or zero-length password drops the pwd field entirely, leaving three fields:
            // mechanism, user and serviceName.
            if (pwd != null && pwd.length > 0) {
                authFields.add(String.format("pwd: \"%s\"", StringEscapers.stringEscaper.escape(new String(pwd))));
            }
        });
        authFields.add(String.format("serviceName: \"%s\"", StringEscapers.stringEscaper.escape(options.getServiceName())));
        
        // The fields are joined with ", " inside braces. For example, user u, no password and
        // service s give {mechanism: "GSSAPI", user: "u", serviceName: "s"}.
        return String.format("db.getSiblingDB(\"$external\").auth({%s})", String.join(", ", authFields));
    }
    
    /**
     * Builds X509 authentication command.
     */
    private static String buildX509Command(final ConnectionOptions options) {
        // An empty username leaves the user field out of the X509 object entirely.
        if (options.getUsername().isEmpty()) {
            return "db.getSiblingDB(\"$external\").auth({mechanism: \"MONGODB-X509\"});";
        } else {
            return String.format(
                    "db.getSiblingDB(\"$external\").auth({mechanism: \"MONGODB-X509\", user: \"%s\"});",
                    StringEscapers.stringEscaper.escape(options.getUsername()));
        }
    }
    
    /**
     * Builds AWS authentication command.
     */
    private static String buildAwsCommand(final ConnectionOptions options) {
        // Unlike the other non-SCRAM mechanisms, AWS passes an options object to db.auth on the
        // current database instead of on $external.
        return String.format(
                "db.auth({mechanism: \"MONGODB-AWS\", user: \"%s\", pwd: \"%s\"});",
                StringEscapers.stringEscaper.escape(options.getUsername()),
                StringEscapers.stringEscaper.escape(options.getPassword().asString()));
    }
    
    /**
     * Analyzes an authentication failure message and produces a helpful error message.
     * 
     * @param options Connection options
     * @param errorMessage Raw error message from shell
     * @return User-friendly error message
     */
    public static String describeAuthFailure(final ConnectionOptions options, final String errorMessage) {
        final StringBuilder sb = new StringBuilder();
        sb.append("Authentication Failed.\n\n");
        
        // Only LDAP and KERBEROS count as enterprise mechanisms here.
        final boolean isEnterpriseMechanism = switch (options.getAuthMechanism()) {
            case LDAP, KERBEROS -> true;
            default -> false;
        };
        final boolean isKerberos = options.getAuthMechanism() == AuthMechanism.KERBEROS;
        
        // Branches are tried in order and the first match wins. A Kerberos failure whose text
        // matches one of these patterns gets the enterprise-shell message, not the ticket guidance
        // further down.
        if (isEnterpriseMechanism && (errorMessage.contains("Missing expected field \"mechanism\"")
                || errorMessage.contains("Unsupported mechanism")
                || errorMessage.contains("mechanism GSSAPI is not supported")
                || errorMessage.contains("mechanism support not"))) {
            final String productName = AppBranding.getProductName();
            sb.append("KERBEROS and LDAP authentication methods are not supported by the currently configured MongoDB Shell.\n\n")
              .append("Please configure ").append(productName).append(" to use the Enterprise shell:\n\n")
              .append("You can download it at:\nhttps://www.mongodb.com/download-center/enterprise");
        } else if (!options.isPasswordRequired() && errorMessage.contains("Missing expected field \"pwd\"")) {
            // This applies only when the options do not mark a password as required, yet the shell
            // reports the missing pwd field.
            sb.append("Password is explicitly required for an IntelliShell connection with the given authentication " +
                    "method  and configuration.");
        } else if (isKerberos) {
            // Kerberos-specific guidance for ticket issues
            sb.append(String.format(
                  "%s%n%nYou are attempting to authenticate as '%s' but are logged in as '%s'.%n" +
                "This mode is not supported in some configurations.%n%nYou may need to explicitly " +
                "obtain the Kerberos ticket for '%s'.%nKerberos tickets can be obtained by using the " +
                "'kinit' or the 'klist' program from your shell or command line.",
                errorMessage, options.getUsername(), System.getProperty("user.name"), options.getUsername()));
        } else {
            // For any failure without a specific match, the raw shell text follows the fixed
            // header.
            sb.append(errorMessage);
        }
        
        return sb.toString();
    }
}
