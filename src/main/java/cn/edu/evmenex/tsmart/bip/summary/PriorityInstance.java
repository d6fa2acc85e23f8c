/*
 * Records that one connector has lower priority than another, with a name and an id that
 * ModelSummary.addPriority assigns after construction.
 */
package cn.edu.evmenex.tsmart.bip.summary;

public class PriorityInstance {
    public int id;
    public String name;
    public ConnectorInstance lower;
    public ConnectorInstance greater;

    public PriorityInstance(String name, ConnectorInstance lower, ConnectorInstance greater) {
        this.name = name;
        this.lower = lower;
        this.greater = greater;
    }

    @Override
    public String toString() {
        return lower.connector.getName() + " < " + greater.connector.getName();
    }
}
