/*
 * Requests one ad from the ad server with a Volley POST and shows its image in an AdNetworkView.
 * Each of the four public entry points writes its type string to the addType field and to
 * UseUtils.AD_TYPE, then calls LoadAdinView. LoadAdinView snapshots the type, posts it with the
 * app details held in UseUtils, and queues the request on AppController's shared queue. When a
 * response has "error" false, the image path and domain name come from its "authDevice" object,
 * and the domain name is stored here and in UseUtils.DOMAIN_NAME. Glide then decodes the image
 * into a bitmap that goes to both UseUtils.setBitmap and the view.
 */
package adservice.ad.lib.adservice;

import adservice.ad.lib.adservice.utils.UseUtils;
import adservice.ad.lib.adservice.volley.AppController;
import adservice.ad.lib.adservice.volley.Config_URL;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads one ad image of the chosen type from the ad server and hands the bitmap to the given
 * AdNetworkView. Each request keeps the type that was set when it was made.
 */
public class AdLoadView {

    /**
     * Type from the latest entry-point call; it is null until one runs, so an entry point has to
     * be called before LoadAdinView is used.
     */
    String addType;
    /**
     * Domain name from the most recent successful response; each response overwrites it, whichever
     * request it belongs to.
     */
    String domain_name;

    /**
     * Each entry point sets addType before calling LoadAdinView, which copies it for getParams and
     * onResponse, so another entry point called before the response arrives changes neither.
     */
    public void AdSmallBanner(final Context context, final AdNetworkView ad) {
        addType = "small-banner";
        // UseUtils.AD_TYPE is shared across the process, so unlike this object's per-request
        // snapshot it holds the type of the latest call from any AdLoadView.
        UseUtils.AD_TYPE = addType;
        LoadAdinView(context, ad);
    }

    public void AdBigBanner(final Context context, final AdNetworkView ad) {
        addType = "big-banner";
        UseUtils.AD_TYPE = addType;
        LoadAdinView(context, ad);
    }

    public void AdIcon(final Context context, final AdNetworkView ad) {
        addType = "icon";
        UseUtils.AD_TYPE = addType;
        LoadAdinView(context, ad);
    }

    public void AdFullScreen(final Context context, final AdNetworkView ad) {
        addType = "full";
        UseUtils.AD_TYPE = addType;
        LoadAdinView(context, ad);
    }


    /**
     * Returns as soon as the request is queued; all result handling runs later in the Volley
     * listeners, which Volley delivers on the main thread.
     */
    public void LoadAdinView(final Context context, final AdNetworkView ad) {
        // This local hides the field, so every addType below, in the listeners and in getParams,
        // reads the value as it stood when this call began.
        final String addType = this.addType;
        // Tag used to cancel the request
        String tag_string_req = "get_addview";

        StringRequest strReq = new StringRequest(Request.Method.POST,
                Config_URL.URL_REGISTER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    // getBoolean and getString throw JSONException for a missing key, so a
                    // response lacking "ad_typeof" is dropped in the catch even when error is
                    // false.
                    boolean error = jObj.getBoolean("error");
                    String addtypeof = jObj.getString("ad_typeof");

                    Log.e("ad_type", error + addtypeof + " ");
                    // Check for error node in json
                    if (!error) {
                        // image_path and domain_name must both be present in "authDevice"; if
                        // either is missing, the catch discards the whole response and nothing is
                        // shown.
                        JSONObject user = jObj.getJSONObject("authDevice");
                        String imagePath = user.getString("image_path");
                        domain_name = user.getString("domain_name");
                        Log.e("imagePath", imagePath + domain_name);
                        UseUtils.DOMAIN_NAME = domain_name;
                        // The branch follows the addType of this request, not the server's
                        // "ad_typeof".
                        if (addType.equalsIgnoreCase("small-banner")) {
                            // Small banners and the final branch ask Glide to skip both its disk
                            // cache and its memory cache, so the image is fetched again on every
                            // load; big banners and icons use Glide's default caching.
                            RequestOptions req = new RequestOptions();
                            req.diskCacheStrategy(DiskCacheStrategy.NONE);
                            req.skipMemoryCache(true);
                            // Only the success callback is overridden, so an image that fails to
                            // load leaves the view as it was.
                            Glide.with(context)
                                    .asBitmap()
                                    .apply(req)
                                    .load(imagePath)
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                            // The bitmap goes to UseUtils before the view, so the
                                            // shared copy holds the most recently delivered ad
                                            // image, whatever its type.
                                            UseUtils.setBitmap(resource);
                                            ad.setLocalImageBitmap(resource, context);
                                            Log.e("Bitmap", resource + "");
                                        }
                                    });
                        } else if (addType.equalsIgnoreCase("big-banner")) {

                            Glide.with(context)
                                    .asBitmap()
                                    .load(imagePath)
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                            UseUtils.setBitmap(resource);
                                            ad.setLocalImageBitmap(resource, context);
                                            Log.e("Bitmap", resource + "");
                                        }
                                    });
                        } else if (addType.equalsIgnoreCase("icon")) {
                            Glide.with(context)
                                    .asBitmap()
                                    .load(imagePath)
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                            UseUtils.setBitmap(resource);
                                            ad.setLocalImageBitmap(resource, context);
                                            Log.e("Bitmap", resource + "");
                                        }
                                    });
                        } else {
                            // Every type other than the three above, including "full" from
                            // AdFullScreen, lands here.
                            RequestOptions req = new RequestOptions();
                            req.diskCacheStrategy(DiskCacheStrategy.NONE);
                            req.skipMemoryCache(true);
                            Glide.with(context)
                                    .asBitmap()
                                    .apply(req)
                                    .load(imagePath)
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                            UseUtils.setBitmap(resource);
                                            ad.setLocalImageBitmap(resource, context);
                                            Log.e("Bitmap", resource + "");
                                        }
                                    });
                        }


                    }
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server failure ends here with a toast; the log line appends "" so a
                // null error message is written as the text null.
                Toast.makeText(context,
                        error.getMessage(), Toast.LENGTH_LONG).show();
                Log.e("imagePath", error.getMessage() + "");
            }
        }) {

            // Volley calls this when it builds the request body; addType is this request's.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();

                // tag and app_add_type select the ad; the remaining three fields identify the
                // calling app using values read from UseUtils when the body is built.
                params.put("tag", UseUtils.TAG_GETAD_WITH_TYPE);
                params.put("app_add_type", addType);
                params.put("app_package_name", UseUtils.APP_PACKAGENAME);
                params.put("app_signature_key", UseUtils.APP_SIGNATURE);
                params.put("app_name", UseUtils.APP_NAME);
                Log.e("params", params + "");
                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

}
