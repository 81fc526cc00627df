package graph.flow;

import collect.linked.CapacityMap;
import collect.linked.DataMap;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeList;
import collect.linked.EdgeMap;
import collect.linked.FlowException;
import collect.linked.Graph;
import collect.linked.Node;
import collect.linked.NodeCursor;
import graph.util.DataProviders;
import graph.util.Stopwatch;
import graph.util.heap.BinaryNodeHeap;
import graph.util.heap.NodeHeap;

import java.util.ArrayList;

/**
 * Class computing minimum cost flows with capacity scaling and Dijkstra shortest paths.
 * 
 */
class MinCostFlowSolver {
	
	/**
	 * Statistics container
	 */
	private static class Statistics {
		
		private String time;
		
		int scalings, augmentations, extractMins;
		
		private Stopwatch timer = new Stopwatch();
		

		Statistics(){
		}
		
		
		public void reset(){
			this.scalings = 0;
			this.augmentations = 0;
			this.extractMins = 0;
			this.time = "0";
			this.timer.start();
			this.timer.reset();
		}
		

		public void stopTimer() {
			this.time = this.timer.toString();
		}
		

		@Override
		public String toString(){
			return "\nMinCostFlow-Statistics:\n" +
				   "   Time: " + this.time + 
				   "\n   Scalings: " + this.scalings + 
				   "\n   Augmentations : " + this.augmentations +
				   "\n   ExtractMins: " + this.extractMins;
		}
	}
	
	
	private Graph graph;
	// lower capacities
	private int[] lowerCap;
	 
	// upper capacities
	private int[] upperCap;
	
	// arc costs
	private int[] cost;
	
	// supplies or b-values.
	private int[] supply;
	
	// tentative distances of nodes, used in findShortestPath
	private int[] dist;
	
	// potentials
	private int[] potential;
	
	// array of final (optimal) arc flows
	private int[] flow;
	
	// current number of nodes in graph
	private int nodeCount;
	
	// current number of arcs in graph
	private int arcCount;
	
	// bound used in place of infinite upper capacities
	private int supplyBound;
	
	// heap of unfinished ('gray') nodes
	private NodeHeap heap;
	
	// internal statistics object
	private Statistics stats = new Statistics();
	
	// flow validation boolean: check resulting flow for cycles with negative cost
	private boolean checkCycles = false;
	
	// create a binary node heap as priority queue within Dijkstra
  	private boolean useHeap = true;

	
	
  /**
   * Default constructor
   */
  public MinCostFlowSolver(){
  }
	
	
	/**
	 * Basic Dijkstra implementation to determine the shortest path from
	 * a given source s to the nearest negative imbalance.
	 * We require an imbalance of at least eps (at least/most the amount
	 * of one unit of supply if eps == 1).
	 *
	 * precondition:
	 * - start node is not on a cycle of balanced arcs
	 * postcondition:
	 * - the distances of visited nodes to s are > potentials of unvisited
	 */
	private Node findShortestPath(Node s, int eps, int [] cost, int [] resCap, int [] flow, int[] supply, Edge[] predecessors){
		
		// Clearing first keeps nodes left from the previous search out of this one; all dist
		// entries are reset next, so no stale keys survive.
		this.heap.clear();
		int i=0;
		// unvisited nodes own initial value MaxInt
		for( int k=0; k<this.nodeCount; k++ )
			this.dist[k] = Integer.MAX_VALUE;
		Node y = null;
		// Records every extracted node in order, so only these settled nodes get their potentials
		// moved once a target is found.
		ArrayList list = new ArrayList(200);
		
		// initial value for start node is zero
		this.dist[s.id()]=0;
		
		// insert s and initial value into the heap
		this.heap.insert(s, 0);

		// 2.begin of loop (until heap is empty)	
		while( !this.heap.isEmpty() ){
			// stats
			this.stats.extractMins++;
			
			// extract x with minimal value in dist from heap
			Node x = this.heap.extractMin();
			final int x_id = x.id();
			list.add(x);	
			
			// Stopping criterion!
			if( supply[x_id] <= -eps ){
				y = x;
				break;
			}
				
			// distance of x plus its potential
			final int dist_x = this.dist[x_id]+this.potential[x_id];
				
			// 4. for all (x,y) in the outgoing set of x  
			for( Edge a = x.firstOut(); (a != null); a=a.nextOut() ){
				final int a_id = a.id();
				// only consider arc (x,y) if there is unused capacity r_ij >= eps
				if( resCap[a_id] >= eps ){
					final Node y_n = a.to();
					final int y_n_id = y_n.id();
					// calculate updated reduced distance for y
					final int len = dist_x-this.potential[y_n_id]+cost[a_id];
						
					// "relaxing edge (x,y) if reduced distance found"
					if( len < this.dist[y_n_id] ){
						// not visited node has initial value MaxInt
						if( this.dist[y_n_id] == Integer.MAX_VALUE )
							this.heap.insert(y_n,len);
						else
							this.heap.decreaseKey(y_n,len);
						this.dist[y_n_id] = len;
						predecessors[y_n_id] = a;
					}//end 4.
				}
			}//end 4. while
						
			// 5. for all (z,x) in the incoming set of x
			for( Edge a = x.firstIn(); (a != null); a=a.nextIn() ){
				final int a_id = a.id();
				// only arcs with flow of at least eps can be relaxed by reducing the flow on an arc
				if( flow[a_id] >= eps ){
					final Node z_n = a.from();
					final int z_n_id = z_n.id();
					// calculate updated reduced distance for z
					final int len = dist_x-this.potential[z_n_id]-cost[a_id];
					
					// "relaxing edge (z,x) if reduced distance found"
					if( len < this.dist[z_n_id] ){
						// "not visited node has initial value MaxInt"
						if( this.dist[z_n_id] == Integer.MAX_VALUE )
							this.heap.insert(z_n,len);
						else
							this.heap.decreaseKey(z_n,len);
						this.dist[z_n_id] = len;
						predecessors[z_n_id] = a;
					}
				}
			}//end 5. while
		}//2.end while
		
		// max distance to be found for potential updates
		if(y != null){
			// Each settled node gets potential += dist - dist(y). For example, with dist(y) = 7
			// and a node settled at 3, that node's potential drops by 4; y itself is unchanged.
			int dist_bound = this.dist[y.id()];
			
			while( i < list.size() ){
				// update potential with dist(i)-dist(y) 
				final int id = ((Node)list.get(i)).id();
				// Only nodes taken from the heap are changed. Unsettled nodes keep their
				// potential, which keeps reduced costs non-negative for the next search.
				this.potential[id] += this.dist[id] - dist_bound;	
				i++;
			}
		}
		return y;
	}

	
	/**
	 * Initialize internal data structures (namely, the heap and arrays
	 * for storing potentials, arc costs, solution flows, etc.)
	 */
  private void initialize( Graph graph, CapacityMap lCap, CapacityMap uCap, CapacityMap cost, CapacityMap b ){

		this.graph = graph;
		this.nodeCount = graph.nodeCount();
		this.arcCount = graph.edgeCount();
		this.lowerCap = new int[arcCount];
		this.upperCap = new int[arcCount];
		this.cost = new int[arcCount];
		this.supply = new int[nodeCount];
		this.dist = new int[nodeCount];
		if(useHeap)
			this.heap = new BinaryNodeHeap(this.graph);
		
		// Checking of supply sums and setting of supplyBound
		this.supplyBound = 1;
		int sum = 0;
		
		NodeCursor nc = graph.nodes();
		while( nc.hasNext() ){
			Node n = nc.current();
			int n_id = n.id();
			this.supply[n_id] = b.getInt(n);
			sum+=this.supply[n_id];
			// at least all suppliers and one additional node is needed
			if( this.supply[n_id] > 0 )
				this.supplyBound += this.supply[n_id];
			nc.next();
		}
		// Only a warning is printed when supplies do not sum to zero. Any imbalance then has to be
		// absorbed by the virtual arcs, which makes the solve report no feasible flow.
		if( sum != 0 )
			System.err.println("Warning: supply constraint broken!");
		
		EdgeCursor ec = graph.edges();
		
		
		// go through the all arcs of graph
		while( ec.hasNext() ){
			Edge arc = ec.current();
			final int arc_id = arc.id();
			this.cost[arc_id] = cost.getInt(arc);
			// A null lower-capacity map leaves every lower bound at zero.
			if(lCap != null)
				this.lowerCap[arc_id] = lCap.getInt(arc);
			this.upperCap[arc_id] = uCap.getInt(arc);
					
			// check for feasibility of capacities
			if( this.lowerCap[arc_id] < 0 || this.upperCap[arc_id] < 0 )
				throw new FlowException("found negative capacity");
			if( this.lowerCap[arc_id] > this.upperCap[arc_id] )
				throw new FlowException("found lCap > uCap");
			
			// infinite upper capacities are replaced by the supply bound
			if( this.upperCap[arc_id] == Integer.MAX_VALUE ){
				this.upperCap[arc_id] = this.supplyBound;
				// This can only fire when both bounds are MAX_VALUE. The lCap > uCap check above
				// has already rejected a larger lower bound.
				if( this.lowerCap[arc_id] == Integer.MAX_VALUE )
					throw new FlowException("found infinite lCap");
			}			
			ec.next();
		}	
  }


	
	/**
	 * 	Procedure for finding negative costs cycles.
	 *	If no negative cost cycle is found: true, otherwise false.
	 */
	private boolean noNegativeCycle(int source_id, int[] visited){
		
		// Checks every arc n times over the residual network: forward while flow < upper bound,
		// backward while flow > 0. Any arc that still relaxes afterwards proves a negative cycle
		// reachable from the source.
		int x_id, y_id, a_id;			

		for( int k=0; k<this.nodeCount; k++ )
			this.dist[k] = Integer.MAX_VALUE;
		this.dist[source_id]=0;
		// Marks nodes reached from this source, so the caller skips them and starts a new run only
		// in parts not yet reached.
		visited[source_id]=1;
		
		// Bellman-Ford relaxation over the residual network
		for( int i=0; i<=this.graph.nodeCount()-1; i++ ){
			EdgeCursor ec = this.graph.edges();
			// go through the all arcs of graph
			while( ec.hasNext() ){
				Edge arc = ec.current();
				a_id = arc.id();
				x_id = arc.from().id();
				y_id = arc.to().id();
						
				// forward edges with positive capacity
				if( this.flow[a_id] < this.upperCap[a_id] && this.dist[x_id] != Integer.MAX_VALUE )
					if( this.dist[y_id] > this.dist[x_id] + this.cost[a_id] ){
						this.dist[y_id] = this.dist[x_id] + this.cost[a_id];
						visited[y_id] = 1;
					}
							
				// backward edges with positive flow
				if( this.flow[a_id] > 0 && this.dist[y_id] != Integer.MAX_VALUE )
					if( this.dist[x_id] > this.dist[y_id] - this.cost[a_id] ){
						this.dist[x_id] = this.dist[y_id] - this.cost[a_id];
						visited[x_id] = 1;
					}	
				ec.next();
			}
		}
		EdgeCursor ec = this.graph.edges();
		// one extra run
		while( ec.hasNext() ){// go through the all arcs of graph
			Edge arc = ec.current();
			a_id = arc.id();
			x_id = arc.from().id();
			y_id = arc.to().id();
						
			// forward edges
			if( this.dist[x_id] != Integer.MAX_VALUE )
				if( this.flow[a_id] < this.upperCap[a_id] && this.dist[y_id] > this.dist[x_id] + this.cost[a_id] )
							return false;
			// backward edges
			if( this.dist[y_id] != Integer.MAX_VALUE )		
				if( this.flow[a_id] > 0 && this.dist[x_id] > this.dist[y_id] - this.cost[a_id] )
							return false;
			ec.next();
		}
		return true;
	}

	
	/**
	 * The main method computing min cost flow.
	 */
	public int solve( Graph inputGraph, CapacityMap lowerMap, CapacityMap upperMap, CapacityMap costMap,
			CapacityMap supplyMap, EdgeMap flowMap, DataMap potentialMap){

		this.stats.reset();
		this.initialize(inputGraph, lowerMap, upperMap, costMap, supplyMap);
		int i, x_id, y_id, a_id;
		int max_cost, max_cap, delta, reducedCost;
		int n, supply;
		int[] resCap,cost,resupply;
		Edge[] predecessors;
		// check input data,
		// maximum arc cost as well as maximum capacity has to be determined
		max_cost=1; max_cap=0;
		
		EdgeCursor ec = this.graph.edges();
		while( ec.hasNext() ){
			i = ec.current().id();
			int c = Math.abs( this.cost[i] );
			if( c > max_cost )
				max_cost = c;
			if( this.upperCap[i] > max_cap )
				max_cap = this.upperCap[i];
			ec.next();
		}
				
		// now the maximal possible cost,
		// to be assigned to virtual arcs  
		int nodeNum = this.nodeCount;
		// Guards the product below. A path has fewer than n arcs, so cost * n is more than any
		// real path costs, and virtual arcs are used only when nothing else works.
		if( (Integer.MAX_VALUE/nodeNum) < max_cost )
			throw new RuntimeException("MinCostFlow Error: maxPathCost overflow!");
		int maxPathCost = max_cost * nodeNum;
		
		// Creating of the auxiliary aux-network G(V',A') with V(G) as part of V(G')
		// with the first node as "root"
		EdgeList X = new EdgeList();
		// The first node acts as the hub for the virtual arcs. An empty graph gives a null root
		// and already fails in the division above.
		Node root = this.graph.firstNode();
		
		// for every node i of the original MCF-problem 
		// an augmenting arc (i,root) as well as (root,i) is added
		// to guarantee the existence of feasible solutions in feasible flow problems
		NodeCursor nc = graph.nodes();
		while( nc.hasNext() ){
			Node node = nc.current();
			if( node != root ){
				// Both directions to the root are added, so every imbalance can be met at very
				// high cost. Any flow left on these arcs at the end means the input was
				// infeasible.
				X.add((graph.addEdge(node,root)));
				X.add((graph.addEdge(root,node)));
			}					
			nc.next();
		}	
		
		// reinitialization of some variables with newer bound values
		this.arcCount = this.graph.edgeCount();
		this.potential = new int[nodeCount];
		this.flow = new int[arcCount];
		int[] deficiency_values = new int[nodeCount];
		predecessors = new Edge[nodeCount];
		resCap = new int[arcCount];
		cost = new int[arcCount];
		resupply = new int[arcCount];
		
		// initialization of some helpfull data structures
		nc = this.graph.nodes();
		while( nc.hasNext() ){
			n = nc.current().id();
			supply = this.supply[n];
			
			if( Math.abs(supply) > max_cap )
				max_cap = Math.abs(supply);
			deficiency_values[n] = supply;
			nc.next();
		}
		
		// virtual arcs are assigned maximum capacity and (maximum) cost
		EdgeCursor ec2 = X.cursor();
		while( ec2.hasNext() ){
			a_id = ec2.current().id();
			resCap[a_id] = Integer.MAX_VALUE;
			cost[a_id] = maxPathCost;
			resupply[a_id] = Integer.MAX_VALUE;
			ec2.next();
		}
		
		// Arcs with negative costs will be treated now: such an arc is saturated,
		// its cost is inverted and the arc is reversed, so that all costs
		// are non-negative during the scaling phase.
		EdgeList negative_arcs = new EdgeList();
		ec = this.graph.edges();
		// go through the all arcs of graph
		while( ec.hasNext() ){
			Edge arc = ec.current();
			a_id = arc.id();
			x_id = arc.from().id();
			y_id = arc.to().id();
			
			// Virtual arcs already hold MAX_VALUE, so only real arcs are read from the input here.
			if( resCap[a_id] != Integer.MAX_VALUE ){
				// storing given upper bound and cost values
				resCap[a_id] = this.upperCap[a_id];
				cost[a_id] = this.cost[a_id];
				
				final int lCap = this.lowerCap[a_id];
				// transformation from capacities [l,u] to [0,u-l]
				// with fixing the lower capacities
				if(lCap != 0){
					// Moving l units up front means the arc is already carrying l: the tail loses
					// l of supply and the head gains it. For example, supply 5 at x with l = 2
					// leaves 3 to route, and flow gets l added back at the end.
					deficiency_values[x_id] -= lCap;
					deficiency_values[y_id] += lCap;
					resCap[a_id] -= lCap;
				}
				// save capacities in another data structure too for heuristic use		
				resupply[a_id] = resCap[a_id];
				
				// negative costs are not well defined for the scaling phase of the algorithm
				if( cost[a_id] < 0 ){
					// The arc is treated as already carrying its full residual u-l. After the
					// reversal, sending flow on it means undoing that, at cost +c.
					negative_arcs.add(arc);
					deficiency_values[x_id] -= resCap[a_id];
					deficiency_values[y_id] += resCap[a_id];
						
					// inversion of costs
					cost[a_id] = -cost[a_id];
					
					// inversion of arc to prevent possibly negative maximum capacity
					this.graph.reverseEdge(arc);
				}
			}
			ec.next();
		}
		// determining of maximal deficiency
		int max_deficit = max_cap * this.arcCount;
		int difBound = max_deficit/(nodeCount*nodeCount);
		
		// initial delta is the smallest power of two above difBound
		for( delta=1; difBound >= delta; delta*=2 ){
		}
		
		// scaling phase: for every delta push flow along shortest paths
		// from nodes with excess of at least delta
		
		while( delta > 0 ){ //delta_scaling steps
			this.stats.scalings++;
				
			// 1. saturate arcs with negative reduced cost,
			// empty arcs with positive reduced cost
			ec = this.graph.edges();
			// go through the all arcs of graph
			while( ec.hasNext() ){
				Edge arc = ec.current();
				a_id = arc.id();
				x_id = arc.from().id();
				y_id = arc.to().id();
				
				reducedCost = cost[a_id]+this.potential[x_id]-this.potential[y_id];
				// send flow for every arc with residual capacity >= delta
				if( resupply[a_id] >= delta && reducedCost < 0){
					deficiency_values[y_id] += resupply[a_id];
					deficiency_values[x_id] -= resupply[a_id];
					this.flow[a_id] = resCap[a_id];
					resupply[a_id] = 0;
				}
				else{// reversely pushing flow
					if( this.flow[a_id] >= delta && reducedCost > 0 ){
						deficiency_values[x_id] += this.flow[a_id];
						deficiency_values[y_id] -= this.flow[a_id];
						this.flow[a_id] = 0;
						resupply[a_id] = resCap[a_id];
					}
				}
				ec.next();
			}

			// 2.Dijkstra algo. for every node with deficiency of at least delta
			nc = this.graph.nodes();
			while( nc.hasNext() ){
				Node src = nc.current();
				int i_id = src.id();
				// Keeps augmenting from src until its excess falls below delta or no deficit node
				// can be reached.
				while( deficiency_values[i_id] >= delta ){
					this.stats.augmentations++;
							
					// find a shortest path from src to a node with supply <= -delta
					Node j = this.findShortestPath(src, delta, cost, resupply, this.flow, deficiency_values, predecessors);
					// no negative imbalance reachable
					if ( j == null )
						break;
					
					int j_id = j.id();
					int abs = deficiency_values[i_id];
					Node z = j;
					
					// determine the bottleneck capacity along the path
					while( z != src ){
						Edge a_j = predecessors[z.id()];
						int a_j_id = a_j.id();
						int r;
						
						if( z == a_j.to() ){// forward step: residual capacity
							z = a_j.from();
							r = resupply[a_j_id];
						}
						else{// backward step: flow on the arc
							z = a_j.to();
							r = this.flow[a_j_id];
						}
						if( abs > r )
							abs = r;
					}
					
					// The amount is also capped by j's deficit, so j is never pushed past a
					// balance of zero.
					if( abs > -deficiency_values[j_id] )
						abs = -deficiency_values[j_id];
					
					// do changes to flow amount here: for every v on the shortest path
					z=j;
					
					// backtracking from j to src
					while( z != src ){
						Edge a_j = predecessors[z.id()];
						int a_j_id = a_j.id();
								
						if( z == a_j.to() ){// forward step: increase flow
							flow[a_j_id] += abs;
							resupply[a_j_id] -= abs; 
							z = a_j.from();
						}
						else{// backward step: decrease flow
							flow[a_j_id] -= abs;
							resupply[a_j_id] += abs;
							z = a_j.to();
						}
					}
					
					// update (eliminate) in one step the deficiencies of src and j
					deficiency_values[i_id] -= abs;
					deficiency_values[j_id] += abs;
				}
				nc.next();
			}// dijkstra while end
			// The last phase runs with delta = 1, which needs exact unit imbalances.
			delta/=2;
		}
		
		
		/* Transformation into original MCF-problem description.
		 * Arcs that were reversed because of negative cost are
		 * restored and their flow is converted back.
		 */
		ec2 = negative_arcs.cursor();	
		while( ec2.hasNext() ){ //saturate "capacitated" arcs
				// saturating the flow
			Edge arc = ec2.current();
			a_id = arc.id();
			
			// The solver counted how much of the full pre-set flow it undid on the reversed arc,
			// so the real flow is the residual capacity minus that amount.
			flow[a_id] = resCap[a_id] - flow[a_id];
			this.graph.reverseEdge(arc);
			ec2.next();
		}
		
		int artificial_arcs_flow = 0;
		ec2 = X.cursor();
			
		while( ec2.hasNext() ){//check for flow passing the virtual arcs
			if( flow[(ec2.current()).id()] != 0 )
				artificial_arcs_flow = 1;
			ec2.next();
		}
		// reset the graph: remove virtual arcs
		ec2 = X.cursor();
		while( ec2.hasNext() ){
			// The virtual arcs are removed before the feasibility error is thrown, so the caller's
			// graph always regains its original arcs.
			this.graph.removeEdge(ec2.current());
			ec2.next();
		}
						
		// check if there was no feasible flow
		if( artificial_arcs_flow != 0 )// flow on a virtual arc
			throw new RuntimeException("MinCostFlow Error: no feasible flow found!");
		
		// calculate total costs for solution found
		ec2 = this.graph.edges();
		i=0;
		while( ec2.hasNext() ){
			Edge arc = ec2.current();
			final int arc_id = arc.id();
			// The lower bounds subtracted earlier are added back before the total cost is summed
			// in original costs.
			flow[arc_id] += lowerCap[arc_id];
			i += flow[arc_id] * this.cost[arc_id];
			// store the flow in the result map
			flowMap.set(arc, flow[arc_id]);
			ec2.next();
		}
		

		// determine minimum node potential
		int min_potential = Integer.MAX_VALUE;
		for( x_id=0; x_id<this.nodeCount; x_id++ ){
			if( this.potential[x_id]<min_potential )
				min_potential = this.potential[x_id];
		}
		
		// moving potential values to start value 0
		if( potentialMap != null ){
			nc = this.graph.nodes();
			while( nc.hasNext() ){
				Node node = nc.current();
				x_id = node.id();
				// All potentials are shifted so the smallest one is 0. Reduced costs are unchanged
				// by the shift.
				potentialMap.setInt(node,this.potential[x_id]-min_potential);			
				nc.next();
			}
		}
		// optional and strict: check solution flow for negative cost cycles
		if( this.checkCycles ){
			int[] visited = new int[nodeCount];
			// Each unvisited node starts a new Bellman-Ford run, which covers parts of the graph
			// not reachable from earlier sources.
			for( x_id=0; x_id<nodeCount; x_id++ ){
				if( visited[x_id] == 0 )
					if( this.noNegativeCycle(x_id, visited) == false )
						throw new RuntimeException("MinCostFlow check Error: found negative cost cycle!");
			}
		}
		this.stats.stopTimer();
		return i;
	}
	
	
	/**
	 * Solve a transshipment problem, i.e. calculating an optimum flow
	 * from the source nodes to the sink nodes with a given supply vector.
	 */
	public int solve(Graph inputGraph, CapacityMap uCap, CapacityMap cost, CapacityMap b,
			EdgeMap flow, DataMap potentials){
		return this.solve(inputGraph, DataProviders.constant(Integer.valueOf(0)),
				uCap, cost, b, flow, potentials);
	}
	

	/**
	 * Determine a maximum flow between source and sink while minimizing the total cost
	 * (sum of cost per unit for all arcs).
	 */
	public int solveBetween(Graph inputGraph, Node source, Node sink, CapacityMap uCap, CapacityMap cost,
			EdgeMap flow, DataMap potentials){

		// Finds the maximum flow value first, then reuses it as supply at the source and demand at
		// the sink. The transshipment then finds the cheapest way to send that amount.
		int max = new PushRelabel().maxFlow(inputGraph, source, sink, uCap, flow);
		DataMap b = inputGraph.newNodeMap();
		
		b.setInt(source, max);
		b.setInt(sink, -max);
		
		return this.solve(inputGraph, uCap, cost, b, flow, potentials);
	}
}
