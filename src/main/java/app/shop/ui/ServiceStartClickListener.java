/*
 * Makes the LinkFragment's listener navigate back, reading that listener field at click time.
 */
package app.shop.ui;

import android.view.View;

public final class ServiceStartClickListener implements View.OnClickListener {
    public final LinkFragment serviceStarter;

    public ServiceStartClickListener(LinkFragment serviceStarter) {
        this.serviceStarter = serviceStarter;
    }

    @Override
    public final void onClick(View view) {
        serviceStarter.listener.navigateBack();
    }
}
