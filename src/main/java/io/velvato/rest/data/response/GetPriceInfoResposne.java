package io.velvato.rest.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of v1/app_get_price: the plans in "result", six of them in the order the plan screen
 * shows them.
 */
public class GetPriceInfoResposne {

    @SerializedName("result")
    @Expose
    private List<PriceItem> result = null;

    public List<PriceItem> getResult() {
        return result;
    }

    /**
     * Amounts are text: "item_price_usd" for English devices, "item_price_cny" for Chinese ones and
     * "price" for all others. "session" and "month" go back unchanged in the payment request.
     */
    public class PriceItem {

        @SerializedName("price")
        @Expose
        private String price;
        @SerializedName("item_price_usd")
        @Expose
        private String itemPriceUsd;
        @SerializedName("item_price_cny")
        @Expose
        private String itemPriceCny;
        @SerializedName("session")
        @Expose
        private String session;
        @SerializedName("month")
        @Expose
        private String month;

        public String getPrice() {
            return price;
        }

        public String getItemPriceUsd() {
            return itemPriceUsd;
        }

        public String getItemPriceCny() {
            return itemPriceCny;
        }

        public String getSession() {
            return session;
        }

        public String getMonth() {
            return month;
        }
    }
}
