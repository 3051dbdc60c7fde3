package com.draletor.teccommon;

/**
 * Lifecycle handler for a floating action menu.
 */

public interface FloatingActionMenuLifecycleHandler {
    /**
     * Hands over the menu. clearFloatingActionMenu() is the counterpart.
     */
    void setFloatingActionMenu(FloatingActionMenu floatingActionMenu);
    void clearFloatingActionMenu();
}
