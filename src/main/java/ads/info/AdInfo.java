/*
 * Holds one ad record whose public string fields Gson maps from the JSON keys provider_id, ad_id,
 * clicklink and src.
 */
package ads.info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdInfo {
    @Expose
    @SerializedName("provider_id")
    public String providerId;

    @Expose
    @SerializedName("ad_id")
    public String adId;

    @Expose
    @SerializedName("clicklink")
    public String clickLink;

    @Expose
    @SerializedName("src")
    public String source;
}
