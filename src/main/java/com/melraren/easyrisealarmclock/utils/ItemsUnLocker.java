/*
 * Marks which meditation and affirmation entries are unlocked, changing the given lists in place
 * and returning the same list. Fixed free positions from Constants are reduced modulo the page
 * counts to give list indexes, and a purchase recorded in Preference then unlocks every entry.
 */
package com.melraren.easyrisealarmclock.utils;

import com.melraren.easyrisealarmclock.models.Affirmation;
import com.melraren.easyrisealarmclock.models.Meditation;

import java.util.List;

/**
 * Items unlocker helper class
 */

public class ItemsUnLocker {

     public static int positionConverterMeditation(int position) {
        // Example: 5003 % 10 = 3; a negative position keeps its sign, so -3 gives -3.
        return position % Constants.MEDITATION_PAGES;
    }

     public static int positionConverterAffirmation(int position) {
        return position % Constants.AFFIRMATION_PAGES;
    }

    public static List<Meditation> resolveMeditation(List<Meditation> list) {
        if (list.isEmpty()) return list;
        // A non-empty list must hold at least five entries, because indexes 0 to 4 are read; a
        // shorter one throws IndexOutOfBoundsException.
        list.get(positionConverterMeditation(Constants.FREE_MEDITATION)).setIsUnlocked(true); // first always must be available
        list.get(positionConverterMeditation(Constants.FREE_MEDITATION_SECOND)).setIsUnlocked(true);
        list.get(positionConverterMeditation(Constants.FREE_MEDITATION_THIRD)).setIsUnlocked(true);
        list.get(positionConverterMeditation(Constants.FREE_MEDITATION_FOURTH)).setIsUnlocked(true);
        // Index 4 follows the free-unlock flag, so it is set back to locked when that flag is
        // false, unless the purchase loop below unlocks it again.
        list.get(positionConverterMeditation(Constants.FREE_MEDITATION_FIFTH)).setIsUnlocked(Preference.isFreeUnlocked());
        if (Preference.isPurchase()) {
            for (Meditation m : list) {
                m.setIsUnlocked(true);
            }
        }
        return list;
    }

    public static List<Affirmation> resolveAffirmation(List<Affirmation> list) {
        if (list.isEmpty()) return list;
        list.get(positionConverterAffirmation(Constants.FREE_AFFIRMATION)).setUnlocked(true); // first always must be available
        if (Preference.isPurchase()) {
            for (Affirmation a : list) {
                a.setUnlocked(true);
            }
        }
        return list;
    }
}
