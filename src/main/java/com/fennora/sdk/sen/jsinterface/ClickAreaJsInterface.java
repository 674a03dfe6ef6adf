/*
 * Receives from a page the rectangle that should count as clickable, along with close requests,
 * and passes both to the WebviewActivity it was built with.
 */
package com.fennora.sdk.sen.jsinterface;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.fennora.sdk.model.ClickArea;
import com.fennora.sdk.utils.SenLogger;
import com.fennora.websdk.activity.WebviewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ClickAreaJsInterface {

	private WebviewActivity webviewActivity;

	public ClickAreaJsInterface(WebviewActivity activity) {
		this.webviewActivity = activity;
	}

	@JavascriptInterface
	public void clickArea(String content) {
		SenLogger.d("onTouch", "json: " + content);
		try {
			JSONObject json = new JSONObject(content);
			// Each value stays 0 when its key is missing, empty or JSON null (optString gives
			// "null" for that); for example, {"x":"12.5","y":null} yields x 12.5 and y, w and h
			// all 0.
			float x = 0, y = 0, h = 0, w = 0;
			String xs = json.optString("x","0");
			if(!TextUtils.isEmpty(xs) && !"null".equals(xs)){
				x = Float.parseFloat(xs);
			}
			String ys = json.optString("y","0");
			if(!TextUtils.isEmpty(ys) && !"null".equals(ys)){
				y = Float.parseFloat(ys);
			}

			String ws = json.optString("w","0");
			if(!TextUtils.isEmpty(ws) && !"null".equals(ws)){
				w = Float.parseFloat(ws);
			}

			String hs = json.optString("h","0");
			if(!TextUtils.isEmpty(hs) && !"null".equals(hs)){
				h = Float.parseFloat(hs);
			}

			ClickArea area = new ClickArea();
			area.setX(x);
			area.setY(y);
			area.setW(w);
			area.setH(h);

			if(webviewActivity!=null){
				webviewActivity.setClickArea(area);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (NumberFormatException e){
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void onClosed(){
		SenLogger.d("onTouch", "onClosed()");
		// Closing is left to the activity; with a null activity this call does nothing.
		if(webviewActivity!=null){
			webviewActivity.closeAd();
		}
	}
}
