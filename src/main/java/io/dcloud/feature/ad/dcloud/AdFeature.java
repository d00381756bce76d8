/*
 * Routes string-named host actions to AdUtils and SplashAdView through the single shared instance
 * returned by self(). Each action unpacks its own positional argument array. Only the
 * URL-formatting, argument-handling and splash-creation actions can return a value; every other
 * path returns null.
 */
package io.dcloud.feature.ad.dcloud;

import android.content.Context;
import android.text.TextUtils;

import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.common.DHInterface.IReflectAble;
import io.dcloud.common.DHInterface.IWaiter;

import java.util.HashMap;

import org.json.JSONObject;

public class AdFeature implements IReflectAble, IWaiter {
    final static AdFeature instance = new AdFeature();

    @Override
    public Object doForFeature(String action, Object args) {
        if ("onAppCreate".equals(action)) {
        }
        else if ("pull".equals(action)) {
        	// Expects args as [Context, String], and the same context also backs the pull
        	// callback.
        	Object[] p = (Object[])args;
        	Context ctx = (Context)(p[0]);
        	AdUtils.pull(ctx, (String)(p[1]), new AdUtils.PullCallback(ctx));
        }
        else if ("save".equals(action)) {
        	Object[] p = (Object[])args;
        	AdUtils.save((Context)(p[0]), (String)(p[1]), (HashMap<String,AdUtils.AdInfo>)(p[2]));
        }
        else if ("formatUrl_wanka".equals(action)) {
        	// Here the real arguments sit in a nested array at index 2, as [url String,
        	// JSONObject].
        	Object[] p = (Object[])(((Object[])args)[2]);
        	return AdUtils.formatUrl((String)(p[0]), (JSONObject)(p[1]));
        }
        else if ("handleArgs_wanka".equals(action)) {
        	JSONObject p = (JSONObject)(((Object[])args)[2]);
        	return AdUtils.handleArgs(p);
        }
        else if ("onWillCloseSplash".equals(action)) {
		    Object p2 = ((Object[])args)[2];
		    // Only a SplashAdView at index 2 gets its listener closed; any other object is
		    // ignored.
		    if (p2 instanceof SplashAdView) {
		        SplashAdView sav = (SplashAdView)(p2);
		        sav.listener.onClose();
		    }
		}
		// onCreateAdSplash
		else if ("onCreateAdSplash".equals(action)) {
            Object[] p = (Object[])args;
            Context ctx = (Context)(p[0]);
            ICallBack callback = (ICallBack)(p[1]);
            String id = (String)(p[2]);
            // A null or empty id falls back to the next id chosen by AdUtils.
            if (TextUtils.isEmpty(id)) {
                id = AdUtils.getNextAdId(ctx);
            }
            AdUtils.AdInfo ai = AdUtils.getAdInfo(ctx, id);
            // When shouldShowSplash is false, this falls through and the caller gets null instead
            // of a view.
            if (AdUtils.shouldShowSplash(ctx)) {
                return new SplashAdView(ctx, callback, ai);
            }
        }
        else if ("onAppAttachBaseContext".equals(action)) {
        }
        return null;
    }

    public static IWaiter self() {
        return instance;
    }

}
