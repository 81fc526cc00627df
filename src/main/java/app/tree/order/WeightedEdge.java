/*
 * An edge with a settable integer weight. isReal is false, so Node.detachEdge passes over it.
 */
package app.tree.order;

public class WeightedEdge extends Edge {

    int weight;



    void setWeight(int weight){
        this.weight=weight;
    }

    boolean isReal(){
        return false;
    }

    boolean isWeighted(){
        return true;
    }

    int weight(){
        return weight;
    }
    
    public WeightedEdge(Node source, Node target, int weight ){
        super(source, target);
        this.weight=weight;
    }
}
