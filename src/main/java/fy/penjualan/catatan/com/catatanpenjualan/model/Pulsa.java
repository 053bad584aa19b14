/*
 * Gson-mapped response returned by getPriceList: a result string and a list of nested data entries
 * that arrives under the JSON key "message". Each entry carries code, description, op, operator,
 * price, priceBefore, provider, providerSub and status strings, read through getters. Gson fills
 * the private fields by reflection, so the setters are only needed when entries are built in code.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Pulsa {
    /**
     * The Java field is data but the JSON key is "message", so renaming the annotation or the
     * server key breaks deserialization.
     */
    @SerializedName("message")
    private List<data> data;
    private String result;

    public List<data> getData() {
        return data;
    }

    public String getResult() {
        return result;
    }

    /**
     * Lower-case nested type name; List<data> above refers to this class, not to the field of the
     * same name.
     */
    public static class data {
        @SerializedName("code")
        private String code;
        @SerializedName("description")
        private String description;
        /**
         * op has a getter but no setter, unlike the other entry fields.
         */
        @SerializedName("op")
        private String op;
        @SerializedName("operator")
        private String operator;
        @SerializedName("price")
        private String price;
        @SerializedName("price_before")
        private String priceBefore;
        private String provider;
        @SerializedName("provider_sub")
        private String providerSub;
        @SerializedName("status")
        private String status;

        public String getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public String getOp() {
            return op;
        }

        public String getOperator() {
            return operator;
        }

        public String getPrice() {
            return price;
        }

        public String getPriceBefore() {
            return priceBefore;
        }

        public String getProvider() {
            return provider;
        }

        public String getProviderSub() {
            return providerSub;
        }

        public String getStatus() {
            return status;
        }
        public void setCode(String code) {
            this.code = code;
        }

        public void setDescription(String description) {
            this.description = description;
        }



        public void setOperator(String operator) {
            this.operator = operator;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setPriceBefore(String priceBefore) {
            this.priceBefore = priceBefore;
        }

        public void setProvider(String provider) {
            this.provider = provider;
        }

        public void setProviderSub(String providerSub) {
            this.providerSub = providerSub;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

}
