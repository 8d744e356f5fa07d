/*
 * Receives the result of a variant pick for one delivery option: a pick stores the variant id as
 * the option's payload and reports the option as selected through DeliveryMethodAdapter, while a
 * cancel clears the payload and reports it as unselected.
 */
package app.shop.adapter;

import app.callbacks.ImageLoader;
import app.model.VariantOption;
import app.purchase.model.PurchaseOrder;

public class PayloadOptionCallback implements ImageLoader {

     public final DeliveryMethodAdapter parent;
     public final PurchaseOrder.DeliveryMethod.DeliveryOption option;
     public final PurchaseOrder.DeliveryMethod optionGroup;

    public PayloadOptionCallback(DeliveryMethodAdapter parent, PurchaseOrder.DeliveryMethod.DeliveryOption option,  PurchaseOrder.DeliveryMethod optionGroup){
        this.parent = parent;
        this.option = option;
        this.optionGroup = optionGroup;
    }

    @Override
    public void loadImage(VariantOption variant) {
        option.setPayload(variant.getId());
        // This runs after setPayload, so the adapter is told about the option only once its
        // payload holds the picked id.
        DeliveryMethodAdapter.onOptionSelected(parent, option, optionGroup, true);

        // ask again while some options of the group are still unselected
        if(!optionGroup.isAllOptionsSelected()) {
            DeliveryMethodAdapter.showOptionsDialog(parent, optionGroup);
        }
    }

    @Override
    public void cancelLoad() {
        option.setPayload(null);
        DeliveryMethodAdapter.onOptionSelected(parent, option, optionGroup, false);
    }
}
