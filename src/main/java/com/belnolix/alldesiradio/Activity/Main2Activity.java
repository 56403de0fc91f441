/*
 * Shows one of three sections picked by the "string" intent extra: relative1 for "1", relative2
 * for "2", or otherwise relative3, with a WebView that loads the extra as a URL. In every case it
 * then fetches app details from Constant.APP_DETAILS_URL with Volley and fills the name, version,
 * email, website, author, contact, description and privacy text views from the JSON reply. The
 * back image simply calls onBackPressed.
 */
package com.belnolix.alldesiradio.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.belnolix.alldesiradio.Constant.Constant;
import com.belnolix.alldesiradio.Model_Class.Cat_Item_Model;
import com.belnolix.alldesiradio.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Main2Activity extends AppCompatActivity {
    TextView appname;
    TextView version,email, website, wname, contect,description,privacy;
    ImageView back;

    WebView mywebview;
    RelativeLayout r, r2, r3;
    ImageView logapp;
    ArrayList<Cat_Item_Model> listtop=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        mywebview = findViewById(R.id.web);
        logapp=findViewById(R.id.logo);
        appname=findViewById(R.id.appname);
        version=findViewById(R.id.version);
        email=findViewById(R.id.app_email);
        website=findViewById(R.id.app_website);
        wname=findViewById(R.id.app_author);
        contect=findViewById(R.id.app_contact);
        description=findViewById(R.id.app_description);
        privacy=findViewById(R.id.app_privacy_policy);
        r = findViewById(R.id.relative1);
        r2 = findViewById(R.id.relative2);
        r3 = findViewById(R.id.relative3);
        Intent intent = getIntent();
        String str = intent.getStringExtra("string");
        // contentEquals needs an exact character match, so "1" and "2" pick the two fixed
        // sections, and anything else, even "1 " with a trailing space, falls through to the web
        // branch and is loaded as a URL.
        if (str.contentEquals("1")) {
            r.setVisibility(View.VISIBLE);
            r3.setVisibility(View.GONE);
            r2.setVisibility(View.GONE);
        } else if (str.contentEquals("2")) {
            r.setVisibility(View.GONE);
            r3.setVisibility(View.GONE);
            r2.setVisibility(View.VISIBLE);

        } else {
            r.setVisibility(View.GONE);
            r2.setVisibility(View.GONE);
            r3.setVisibility(View.VISIBLE);

            // A plain WebViewClient makes links followed inside the page load in this WebView
            // instead of being handed to another app.
            mywebview.setWebViewClient(new WebViewClient());
            mywebview.loadUrl(str);

        }
        back=findViewById(R.id.backr);
back.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        onBackPressed();
    }
});
        // The details request runs whichever section is showing, so the text views are filled even
        // when their section is hidden.
        CallApidetails();
    }

    /**
     * Sends one GET request; the reply arrives later on the main thread through the listener, so
     * the views keep their layout text until then.
     */
    private void CallApidetails() {

        JsonObjectRequest ob = new JsonObjectRequest(
                Request.Method.GET, Constant.APP_DETAILS_URL,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TagChat",""+response);
                        try {
                            // Every element of "ONLINE_RADIO" overwrites the same text views, so
                            // with several elements the last one wins, and an empty array changes
                            // nothing.
                            JSONArray jsonArray=response.getJSONArray("ONLINE_RADIO");
                            for (int i=0;i<jsonArray.length();i++)
                            {
                                JSONObject obj=jsonArray.getJSONObject(i);
                                // getString throws if a key is missing; all reads come before any
                                // setText, so a failing element shows none of its own values and
                                // earlier elements' text stays.
                                String app_version=obj.getString("app_version");
                                String app_name=obj.getString("app_name");
                                String app_logo=obj.getString("app_logo");
                                String app_contact=obj.getString("app_contact");
                                String app_privacy_policy=obj.getString("app_privacy_policy");
                                String app_website=obj.getString("app_website");
                                String app_author=obj.getString("app_author");
                                String app_email=obj.getString("app_email");
                                String app_description=obj.getString("app_description");
                                appname.setText(app_name);
                                version.setText(app_version);
                                email.setText(app_email);
                                wname.setText(app_author);
                                website.setText(app_website);
                                contect.setText(app_contact);
                                // Description and privacy policy are parsed as HTML so their
                                // markup shows as formatting, while the other fields are set as
                                // plain text.
                                description.setText(Html.fromHtml(app_description));
                                privacy.setText(Html.fromHtml(app_privacy_policy));
                            }

                        } catch (JSONException e) {
                            // A malformed reply is only printed; no message reaches the user.
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    // A network or server error is ignored, leaving the views as they were.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        // A new request queue is created for each call, built from the application context so it
        // does not hold on to the activity.
        Volley.newRequestQueue(getApplicationContext()).add(ob);
    }
}
