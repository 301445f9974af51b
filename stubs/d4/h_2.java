// Stand-in for the mobile ads banner view that the code calls as d4.h_2. Ads are not rebuilt:
// no ad service is reached, the view only takes the size of the banner it was given.
package d4;

import android.content.Context;
import android.view.View;

public class h_2 extends View {
    public h_2(Context context) {
        super(context);
    }

    public void setAdSize(f_2 size) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (size.width * density));
        setMinimumHeight((int) (size.height * density));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    /** Names the ad unit: without an ad service nothing reads it. */
    public void setAdUnitId(String id) {
    }

    /** Loads the banner: without an ad service there is nothing to load. */
    public void a(e_2 request) {
    }
}
