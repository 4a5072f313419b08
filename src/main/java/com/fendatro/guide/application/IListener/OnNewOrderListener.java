/*
 * Callback interface with one no-argument method; MainActivity implements it to refresh its
 * new-order badge.
 */
package com.fendatro.guide.application.IListener;

public interface OnNewOrderListener {

	public void onNewOrder();
}
