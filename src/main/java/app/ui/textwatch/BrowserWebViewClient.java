/*
 * Handles link and renderer events for a WebView shown inside an activity's layout. Every URL the
 * page tries to open goes to the system as an ACTION_VIEW intent instead of loading in place. A
 * renderer that was killed without crashing causes the view to be removed and destroyed. Both
 * public fields start null, and activity is used without a check, so the caller must assign it
 * before these callbacks run.
 */
package app.ui.textwatch;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.cymetro.R;

public class BrowserWebViewClient extends WebViewClient
{
    public WebView webView = null;
    public Activity activity = null;

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail)
    {
        boolean crash = true;

        // Below API level O there is no crash detail, so crash stays true and the method returns
        // false.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
        {
            crash = detail.didCrash();
        }

        if(!crash)
        {
            if(webView != null)
            {
                LinearLayout layout = activity.findViewById(R.id.linearLayout_webView);
                layout.removeView(webView);
                webView.destroy();
                webView = null;
            }

            return true;
        }
        else
        {
            //Render process crashed
            return false;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
    {
        Uri uri = Uri.parse(request.getUrl().toString());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try
        {
            activity.startActivity(intent);
        }
        catch(ActivityNotFoundException e)
        {
            // No installed app handles this link; it is ignored.
        }
        return true;
    }
}
