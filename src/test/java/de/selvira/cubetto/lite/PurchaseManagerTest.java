/*
 * Checks how PurchaseManager, with a refresh listener and billing set up, shows the purchase label
 * of a diagram type and hides it once a purchase of that type is recorded.
 */
package de.selvira.cubetto.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import b.a.a.a.a.i;
import b.a.a.a.a.j;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseManagerTest {

    private Activity activity;
    private PurchaseManager manager;
    /**
     * Number of times the manager has called the refresh listener.
     */
    private int refreshes;

    @Before
    public void setUpAsCubettoActivityDoes() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = new PurchaseManager(activity);
        manager.setRefreshListener(() -> refreshes++);
        manager.setupBilling();
    }

    @Test
    public void labelOffersThePurchaseAndAPurchaseFlowLeavesTheTypeUnowned() {
        TextView label = new TextView(activity);
        manager.applyLabel("BPMN", label);
        assertEquals(activity.getString(R.string.purchase_BPMN), label.getText().toString());
        assertEquals(View.VISIBLE, label.getVisibility());

        // The click starts the purchase flow; no purchase completes here, so BPMN stays unowned.
        label.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, refreshes); // setup succeeded and an inventory arrived
        assertFalse(manager.isBpmnOwned());
        assertFalse(manager.hasBpmn());
    }

    @Test
    public void recordedPurchaseHidesTheLabel() {
        shadowOf(Looper.getMainLooper()).idle();
        TextView label = new TextView(activity);
        manager.applyLabel("FC_MT_FLOWCHART", label);
        assertEquals(View.VISIBLE, label.getVisibility());

        i inventory = new i();
        inventory.a(new j("inapp", "order", activity.getPackageName(), "de.selvira.cubetto.lite.flow", 0L, 0,
                "", ""));
        manager.setInventory(inventory);
        // registerView applies the recorded ownership to the label, so after the flowchart
        // purchase is set it is hidden.
        manager.registerView("FC_MT_FLOWCHART", label);
        assertTrue(manager.isFlowchartOwned());
        assertEquals(View.GONE, label.getVisibility());
    }
}
