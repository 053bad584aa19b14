/*
 * User response: the inherited message and success, a name, and a Data block with id, username,
 * email, phone, business_name, first_name, key and token as strings.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsaH2H;

public class UsersH2H extends ServerResponse {

    public String name;
    /**
     * Starts as an empty Data, so it is not null when the data key is absent.
     */
    public UsersH2H.Data data = new Data();

    public static class Data {

        public String id;
        public String username;
        public String email;
        public String phone;
        public String business_name;
        public String first_name;
        public String key;
        public String token;
    }
}
