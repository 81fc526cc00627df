/*
 * Separates two API layers that a billing class fills in. Implementers provide the is*Owned,
 * purchase*, license, trial and applyLabel methods. Callers use the has*, buy* and registerView
 * defaults, which only forward to those methods. Because the defaults hold no state, changing what
 * "owned" means needs only the implementation. Mind map and network have fixed answers here and no
 * billing call behind them.
 */
package de.selvira.cubetto;

import android.widget.TextView;

/**
 * The diagram types a build may show and how to buy the ones it lacks. PurchaseManager implements
 * it under the billing names (is*Owned, purchase*, applyLabel); the editor and the project list
 * call the same API as has*, buy* and registerView. Mind maps and nodes-and-edges diagrams are no
 * product, so they are always there and nothing buys them.
 */
public interface Features {

	boolean isBpmnOwned();

	boolean isEpcOwned();

	boolean isFlowchartOwned();

	boolean isSwimLanesOwned();

	boolean isUmlOwned();

	boolean isVsmOwned();

	boolean purchaseBpmn();

	boolean purchaseEpc();

	boolean purchaseFlowchart();

	boolean purchaseSwimLanes();

	boolean purchaseUml();

	boolean purchaseVsm();

	boolean isExperimentalEnabled();

	boolean isTrialExpired();

	boolean isPlayStoreAvailable();

	boolean isLicensed();

	/**
	 * Shows on the label what buying the model type with this key offers, or hides it when owned.
	 */
	void applyLabel(String modelTypeKey, TextView label);

	default boolean hasBpmn() {
		return isBpmnOwned();
	}

	default boolean hasEpc() {
		return isEpcOwned();
	}

	default boolean hasFlowchart() {
		return isFlowchartOwned();
	}

	default boolean hasSwimlane() {
		return isSwimLanesOwned();
	}

	default boolean hasUml() {
		return isUmlOwned();
	}

	default boolean hasVsm() {
		return isVsmOwned();
	}

	/**
	 * A fixed true, so menu listeners that check this never reach buyMindMap unless an implementer
	 * overrides it.
	 */
	default boolean hasMindMap() {
		return true;
	}

	default boolean hasNetwork() {
		return true;
	}

	default boolean buyBpmn() {
		return purchaseBpmn();
	}

	default boolean buyEpc() {
		return purchaseEpc();
	}

	default boolean buyFlowchart() {
		return purchaseFlowchart();
	}

	default boolean buySwimlane() {
		return purchaseSwimLanes();
	}

	default boolean buyUml() {
		return purchaseUml();
	}

	default boolean buyVsm() {
		return purchaseVsm();
	}

	/**
	 * Starts nothing and returns false; the same holds for buyNetwork.
	 */
	default boolean buyMindMap() {
		return false;
	}

	default boolean buyNetwork() {
		return false;
	}

	/**
	 * Only forwards to applyLabel, so label behaviour is changed in the implementation, not here.
	 */
	default void registerView(String modelTypeKey, TextView label) {
		applyLabel(modelTypeKey, label);
	}
}
