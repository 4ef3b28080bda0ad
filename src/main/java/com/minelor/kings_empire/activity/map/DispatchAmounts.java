package com.minelor.kings_empire.activity.map;

/** Reads an amount typed into a dispatch row: a number from 0 to the most there is. */
final class DispatchAmounts {
    private DispatchAmounts() {
    }

    /**
     * " 7 " gives 7, "-5" gives 0, "abc" gives 0, 900 with most 500 gives 500.
     */
    static long clamp(String typed, long most) {
        long amount;
        try {
            amount = Long.parseLong(typed.trim());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        return Math.max(0, Math.min(most, amount));
    }
}
