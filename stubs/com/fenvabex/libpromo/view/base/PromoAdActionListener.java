/*
 * Stand-in for the maker's cross-promotion service: what a promotion tells its listeners.
 */
package com.fenvabex.libpromo.view.base;

public interface PromoAdActionListener {
    void onClick();

    void onShow();

    void onDismiss();

    class EmptyListener implements PromoAdActionListener {
        @Override
        public void onClick() {
        }

        @Override
        public void onShow() {
        }

        @Override
        public void onDismiss() {
        }
    }
}
