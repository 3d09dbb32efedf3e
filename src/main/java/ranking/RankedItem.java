/*
 * Six getters and no state, so any class that can supply these values can be ranked without
 * sharing a base class.
 */
package ranking;

/**
 * An item ItemSelector ranks: it prefers items with a non-negative value, type 1, status 0 and
 * the highest level, and takes the label of the best-scored one.
 */
public interface RankedItem {

    int getValue();

    int getType();

    int getStatus();

    int getLevel();

    int getScore();

    String getLabel();
}
