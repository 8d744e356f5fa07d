/*
 * Handles a tap in a select box list by opening a SpinnerItemsDialog for the chosen delivery
 * option. It follows the adapter's presenter, a CallbackDelegate, to the DeliveryOptionsHolder it
 * wraps, and finds that holder's delivery method. It then builds the dialog items from the
 * matching option and shows the dialog through the activity's fragment manager.
 */
package app.shop.adapter;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.callbacks.FooterMarker;
import app.purchase.model.PurchaseOrder;
import app.shop.ui.SpinnerItemsDialog;

public final class OptionClickListener2 implements View.OnClickListener {
    public final SelectBoxAdapter.SelectBoxViewHolder holder;

    public OptionClickListener2(SelectBoxAdapter.SelectBoxViewHolder selectBoxViewHolder) {
        this.holder = selectBoxViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        SelectBoxAdapter.SelectBoxViewHolder selectBoxViewHolder = this.holder;
        int adapterPosition = selectBoxViewHolder.getAdapterPosition();
        if (adapterPosition != -1) {
            SelectBoxAdapter selectBoxAdapter = selectBoxViewHolder.adapter;
            FooterMarker footerMarker = selectBoxAdapter.presenter;
            // A presenter must be set and both adapter positions must be valid; otherwise the tap
            // does nothing.
            if (footerMarker != null) {
                PurchaseOrder.DeliveryMethod.DeliveryOption selectedOption = selectBoxAdapter.items.get(adapterPosition);
                DeliveryMethodAdapter.DeliveryOptionsHolder deliveryOptionsHolder = ((CallbackDelegate) footerMarker).delegate;
                int adapterPosition2 = deliveryOptionsHolder.getAdapterPosition();
                if (adapterPosition2 != -1) {
                    PurchaseOrder.DeliveryMethod deliveryMethod = deliveryOptionsHolder.adapter.items.get(adapterPosition2);
                    // indexOf matches by equals, so the option used is the delivery method's own
                    // list entry equal to the tapped one; the tapped option must be in that list.
                    PurchaseOrder.DeliveryMethod.DeliveryOption copyOption = deliveryMethod.getOptions().get(deliveryMethod.getOptions().indexOf(selectedOption));
                    // The dialog title is always the label of the method's first option, whichever
                    // option was tapped.
                    SpinnerItemsDialog newInstance = SpinnerItemsDialog.newInstance(deliveryOptionsHolder.adapter.buildOptionItems(copyOption), deliveryOptionsHolder.adapter.items.get(adapterPosition2).getOptions().get(0).getLabel(), false);
                    // The result listener is set before the transaction commits, so it is already
                    // in place when the dialog appears.
                    newInstance.listener = deliveryOptionsHolder.new OptionSelectCallback(deliveryOptionsHolder, copyOption, deliveryMethod);
                    FragmentManager supportFragmentManager = deliveryOptionsHolder.adapter.activity.getSupportFragmentManager();
                    supportFragmentManager.beginTransaction().add(newInstance, SpinnerItemsDialog.class.getSimpleName()).commit();
                }
            }
        }
    }
}
