package com.minelor.kings_empire.activity.building;

/** Builds the header's building from nothing: the same request as an upgrade. */
class BuildClickListener extends UpgradeClickListener {

    /**
     * Adds nothing: building sends the same request as upgrading.
     */
    BuildClickListener(BuildingHeaderListItem item) {
        super(item);
    }
}
