/*
 * Click handler that grows or shrinks the radius of the map circle held by a MapsActivity in steps
 * of 10, then has the activity refresh its distance.
 */
package unnamed;

import android.view.View;

import com.google.android.gms.maps.model.Circle;

import pl.garbenor.buswakeup.activities.MapsActivity;

public final class AdjustClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;

    // kind 0 lowers the value by 10 while it is at least 50, kind 1 raises it by 10
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                // For example, 50 becomes 40, while 45 or 40 stays as it is, so lowering never
                // goes below 40; refreshDistance still runs either way.
                if (MapsActivity.getCircle((MapsActivity) target).getRadius() >= 50) {
                    Circle circle = MapsActivity.getCircle((MapsActivity) target);
                    circle.setRadius(circle.getRadius() - 10);
                }

                MapsActivity.refreshDistance((MapsActivity) target);
                break;
            case 1:
                // Raising has no upper limit.
                Circle circle = MapsActivity.getCircle((MapsActivity) target);
                circle.setRadius(circle.getRadius() + 10);
                MapsActivity.refreshDistance((MapsActivity) target);
                break;
            default:
                throw null;
        }
    }

    public AdjustClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
