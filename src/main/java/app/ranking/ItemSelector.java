/*
 * Picks one label from a list of ranked items by passing the list through four filters in a fixed
 * order and then taking the highest score. When a filter matches nothing it returns its input, so
 * a non-empty list is never emptied by the filters.
 */
package app.ranking;

import app.servicelog.LogDelegate;

import java.util.ArrayList;
import java.util.List;

import ranking.RankedItem;

public class ItemSelector {


    /**
     * Among the remaining items, the last one with the highest score wins, because ties also
     * replace the label; an empty list, or one where every score is negative, gives the empty
     * string.
     */
    public String selectLabel(List<RankedItem> items) {

        items = filterNonNegative(items);
        items = filterByTypeOne(items);
        items = filterByStatusZero(items);
        items = filterByMaxLevel(items);

        String label = "";
        if (items.size() > 0) {
            int maxScore = 0;
            for (RankedItem item : items) {
                if (item.getScore() >= maxScore) {
                    maxScore = item.getScore();
                    label = item.getLabel();
                }
            }
        }

        return label;
    }



    /**
     * Example with levels 1, 3, 2, 3: the 1 is kept and then cleared by the first 3, the 2 is
     * logged and skipped, and both 3s remain. If every level is negative, nothing is selected and
     * the input comes back unchanged.
     */
    public final List<RankedItem> filterByMaxLevel(List<RankedItem> items) {
        List<RankedItem> selected = new ArrayList<>();
        int maxLevel = 0;
        for (RankedItem item : items) {
            if (item.getLevel() > maxLevel) {
                maxLevel = item.getLevel();
                selected.clear();
            } else {
                if (item.getLevel() != maxLevel) {
                    LogDelegate.instance.info("OptimizationCenter", "condition " + "Low level");
                    continue;
                }
            }

            selected.add(item);

        }
        if (!selected.isEmpty()) {
            return selected;
        }
        return items;
    }

    public final List<RankedItem> filterByStatusZero(List<RankedItem> items) {
        List<RankedItem> selected = new ArrayList<>();

        for (RankedItem item : items) {
            if (item.getStatus() == 0) {
                selected.add(item);
            }

        }

        if (!selected.isEmpty()) {
            return selected;
        }
        return items;
    }

    public final List<RankedItem> filterByTypeOne(List<RankedItem> items) {
        List<RankedItem> selected = new ArrayList<>();

        for (RankedItem item : items) {
            if (item.getType() == 1) {
                selected.add(item);
            }

        }

        if (!selected.isEmpty()) {
            return selected;
        }
        return items;
    }

    public final List<RankedItem> filterNonNegative(List<RankedItem> items) {
        List<RankedItem> selected = new ArrayList<>();

        for (RankedItem item : items) {
            // Keeps values of 0 and above.
            if (item.getValue() > -1) {
                selected.add(item);
            }
        }

        if (!selected.isEmpty()) {
            return selected;
        }
        return items;
    }
}
