/*
 * Response envelope with a message, an Integer status and a Data payload. The payload carries its
 * own message, a token, a refreshToken and the Users record, all read-only through getters.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa;

import fy.penjualan.catatan.com.catatanpenjualan.model.Users;

public class ServerResponse {
    private Data data;

    private String message;

    private Integer status;

    public Data getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public Integer getStatus() {
        return status;
    }

    public static class Data {

        private String message;

        private String refreshToken;

        private String token;

        private Users user;

        public String getMessage() {
            return message;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public String getToken() {
            return token;
        }

        public Users getUser() {
            return user;
        }
    }
}
