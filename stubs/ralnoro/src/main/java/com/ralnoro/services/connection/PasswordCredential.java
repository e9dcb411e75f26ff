// Stand-in for the vendor class com.ralnoro.services.connection.PasswordCredential (not
// available): a user name and its password.
package com.ralnoro.services.connection;

public final class PasswordCredential extends Credential {
    private static final long serialVersionUID = 1L;

    private final String userName;
    private final String password;

    public PasswordCredential(String userName, String password) {
        super("PASSWORD");
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String toString() {
        return "password credential" + ConnectionFactoryUtil.nvPairsToString(new String[][] { { "user", userName } });
    }
}
