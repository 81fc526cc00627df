package app.layout;

import graph.layout.hierarchic.LayoutKeys;
import app.geom.Point2;
import app.geom.Region;
import app.geom.Size;
import app.labeling.LabelBox;
import app.labeling.LabelShape2;
import app.labeling.LayouterBase;
import app.labeling.PositionedLabel;
import collect.linked.CapacityMap;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeList;
import collect.linked.Graph;
import collect.linked.ListNode;
import collect.linked.Node;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import app.geom.MutableRect;

/**
 * This class handles edges that connect nodes within the same layer: they are taken out of the graph and later
 * reinserted and routed. Also necessary layout information for labels and the edge line is maintained during this
 * process.
 */
class SameLayerEdgeSupport
{
	/**
	 * Double: The minimum space between the source or target node of an edge and its label.
	 */
	private double minimumEdgeDistance = 10d;

	/**
	 * Double: The thickness passed for the edge segments. The default value is 0.
	 */
	private double defaultThickness = 0d;

	/**
	 * The edges whose source and target node lie in the same layer.
	 */
	private EdgeList sameLayerEdges;

	/**
	 * Instance of NodeInfoMap associated with this layerer.
	 */
	private NodeInfoMap layoutData;

	/**
	 * Instance of EdgeFilter associated with this layerer.
	 */
	private EdgeFilter portAssigner;

	/**
	 * Constructor for SameLayerEdgeSupport.
	 *
	 * @param layoutData   Instance of NodeInfoMap.
	 * @param portAssigner Instance of EdgeFilter.
	 */
	public SameLayerEdgeSupport(NodeInfoMap layoutData, EdgeFilter portAssigner)
	{
		sameLayerEdges = new EdgeList();
		this.layoutData = layoutData;
		this.portAssigner = portAssigner;
	}

	/**
	 * Space reserved beside an edge: half the graph height when either end node has type 15, plus
	 * the label offset, or minimumEdgeDistance when the edge has no label metrics. Example: height
	 * 40, one end of type 15, no metrics gives 20 + 10 = 30.
	 */
	protected double getEdgeSpacing(LayouterBase p_graph, NodeInfoMap p_layoutInfos, Edge p_edge)
	{
		// With no GRAPH_SIZE map or no stored size, the extra share is always 0.
		Size size = sizeOf((Graph) p_graph);
		double spacing =
				(size != null)
						? ((p_layoutInfos.getNodeData(p_edge.source()).getType() == 15
						|| p_layoutInfos.getNodeData(p_edge.target()).getType() == 15)
						? (0.5d * size.height)
						: 0d)
						: 0d;

		EdgeLabelData edgeLayout = p_layoutInfos.getEdgeData(p_edge);
		LabelMetrics metrics = edgeLayout.getLabelMetrics();
		return spacing + ((metrics != null) ? metrics.getOffset() : minimumEdgeDistance);
	}

	/**
	 * Returns null when the graph has no GRAPH_SIZE data map; callers must accept that.
	 */
	private Size sizeOf(Graph p_graph)
	{
		CapacityMap sizeCM = p_graph.getDataMap(LayoutKeys.GRAPH_SIZE);
		return (sizeCM == null) ? null : (Size) sizeCM.get(p_graph);
	}

	/**
	 * Distance to keep from one end of the edge. For a reversed edge the source and target values
	 * trade places, so the distance follows the end as drawn, not the stored direction.
	 */
	private final double computeOffset(app.layout.NodeInfoMap p_nodeData, Edge p_sourceEdge,
									   boolean p_sourceSide)
	{
		EdgeLabelData edgeData = p_nodeData.getEdgeData(p_sourceEdge);
		LabelMetrics labelMetrics = edgeData.getLabelMetrics();
		if (labelMetrics != null)
		{
			if (p_sourceSide)
			{
				return edgeData.isReversed() ? labelMetrics.getTargetDistance() : labelMetrics.getSourceDistance();
			}
			else
			{
				return !edgeData.isReversed() ? labelMetrics.getTargetDistance() : labelMetrics.getSourceDistance();
			}
		}
		else
		{
			// Without label metrics the drawn source side gets 10 and the drawn target side gets
			// 15; a reversed edge swaps the two.
			if (p_sourceSide)
			{
				return edgeData.isReversed() ? 15d : 10d;
			}
			else
			{
				return !edgeData.isReversed() ? 15d : 10d;
			}
		}
	}


	/**
	 * Lays out the edges between two nodes of one layer next to each other and returns the box
	 * they take up. Returns null when the list is empty.
	 */
	public MutableRect
	computeBounds(LayouterBase p_graph, NodeInfoMap inhalt, Node p_sourceNode, Node p_targetNode,
				  List p_edges)
	{
		if (p_edges.size() > 0)
		{
			LabelBox sourceBox = p_graph.getNodeLayout((Object) p_sourceNode);
			LabelBox targetBox = p_graph.getNodeLayout((Object) p_targetNode);

			EdgeSegments runs = new EdgeSegments();
			runs.setSpacing(0d);
			runs.setCompact(true);
			runs.setPreferredPosition(Double.NaN);

			BendRouter bendRouter = BendRouter.forGraph((Graph) p_graph);
			// Both start at opposite extremes so the first edge sets them; after the loop they
			// hold the outermost route ends over all edges.
			double topMargin = -Double.MAX_VALUE;
			double bottomMargin = Double.MAX_VALUE;
			// Widest label gap not already covered by the height difference of the two ends. It
			// sets a minimum width for the result even when no segment is placed.
			double edgeSpaceLeft = 0d;
			for (int i = 0; i < p_edges.size(); i++)
			{
				Edge edge = (Edge) p_edges.get(i);
				LabelShape2 lineLayout = p_graph.getEdgeLayout((Object) edge);
				lineLayout.reset();

				double edgeSpace = getEdgeSpacing(p_graph, inhalt, edge);
				double edgeThickness = defaultThickness;

				double[] firstRoutes = new double[2];
				Size size1 = new Size(0d, 0d);
				double[] secondRoutes = new double[2];
				Size size2 = new Size(0d, 0d);

				// Which branch runs depends on the direction of the edge relative to p_sourceNode.
				// The bend router flag and the order of the two widths passed to addSegment change
				// with it, so segments always run from the source-node side to the target-node
				// side.
				if (edge.source() == p_sourceNode)
				{
					if (bendRouter != null)
					{
						size1 = bendRouter.computeRouteSize(p_graph, edge, (byte) 0, firstRoutes, true, true, (byte) 2);
						size2 = bendRouter.computeRouteSize(p_graph, edge, (byte) 0, secondRoutes, true, true, (byte) 1);
					}
					double firstHeight = sourceBox.getY() + 0.5d * sourceBox.getHeight() + lineLayout.getEnd().y;
					double secondHeight = targetBox.getY() + 0.5d * targetBox.getHeight() + lineLayout.getStart().y;
					double firstRouteMargin;
					double secondRouteMargin;
					// The margins reach past the higher of the two end heights. Each side takes
					// the larger of its own route extent and the other side's extent shifted by
					// the height difference, so both ends clear both routes.
					if (firstHeight >= secondHeight)
					{
						firstRouteMargin = Math.max(firstRoutes[1], secondRoutes[1] - firstHeight + secondHeight);
						secondRouteMargin =
								-Math.max(secondRoutes[0], firstRoutes[0] - firstHeight + secondHeight);
					}
					else
					{
						firstRouteMargin = -Math.max(firstRoutes[0], secondRoutes[0] - secondHeight + firstHeight);
						secondRouteMargin =
								Math.max(secondRoutes[1], firstRoutes[1] - secondHeight + firstHeight);
					}
					double firstEnd = firstHeight + firstRouteMargin;
					double secondEnd = secondRouteMargin + secondHeight;

					bottomMargin = Math.min(bottomMargin, Math.min(firstEnd, secondEnd));
					topMargin = Math.max(topMargin, Math.max(firstEnd, secondEnd));
					runs.addSegment(edge, edgeThickness, Math.max(edgeSpace, size1.width), Math
									.max(edgeSpace, size2.width), firstEnd,
							true, secondEnd, false);

					EdgeLabelData labelInfo = inhalt.getEdgeData(edge);
					LabelMetrics labelMetrics = labelInfo.getLabelMetrics();
					if (labelMetrics != null)
					{
						// Example: gap 30 with ends at heights 100 and 80 gives 30 - 20 = 10; a
						// height difference larger than the gap adds nothing, because the value
						// never drops below 0.
						edgeSpaceLeft =
								Math.max(edgeSpaceLeft, labelMetrics.getGap() - Math.abs(firstHeight - secondHeight));
					}
				}
				else
				{
					if (bendRouter != null)
					{
						size1 = bendRouter.computeRouteSize(p_graph, edge, (byte) 0, firstRoutes, true, false, (byte) 2);
						size2 = bendRouter.computeRouteSize(p_graph, edge, (byte) 0, secondRoutes, true, false, (byte) 1);
					}
					double firstHeight = sourceBox.getY() + 0.5d * sourceBox.getHeight() + lineLayout.getStart().y;
					double secondHeight = targetBox.getY() + 0.5d * targetBox.getHeight() + lineLayout.getEnd().y;
					double firstRouteMargin;
					double secondRouteMargin;
					if (secondHeight < firstHeight)
					{
						firstRouteMargin = -Math.max(firstRoutes[0], secondRoutes[0] - firstHeight + secondHeight);
						secondRouteMargin =
								Math.max(secondRoutes[1], firstRoutes[1] - firstHeight + secondHeight);
					}
					else
					{
						firstRouteMargin = Math.max(firstRoutes[1], secondRoutes[1] - secondHeight + firstHeight);
						secondRouteMargin =
								-Math.max(secondRoutes[0], firstRoutes[0] - secondHeight + firstHeight);
					}
					double secondEnd = secondHeight + firstRouteMargin;
					double firstEnd = secondRouteMargin + firstHeight;

					bottomMargin = Math.min(bottomMargin, Math.min(secondEnd, firstEnd));
					topMargin = Math.max(topMargin, Math.max(secondEnd, firstEnd));
					runs.addSegment(edge, edgeThickness, Math.max(edgeSpace, size2.width), Math
									.max(edgeSpace, size1.width), firstEnd,
							true, secondEnd, false);

					EdgeLabelData labelInfo = inhalt.getEdgeData(edge);
					LabelMetrics labelMetrics = labelInfo.getLabelMetrics();
					if (labelMetrics != null)
					{
						edgeSpaceLeft = Math.max(edgeSpaceLeft, labelMetrics.getGap() -
								Math.abs(secondHeight - firstHeight));
					}
				}
			}
			// Positions must be fixed by arrange() before the second pass reads segment.position.
			runs.arrange();

			double maxx = -Double.MAX_VALUE;
			double minx = Double.MAX_VALUE;
			for (int i = 0; i < p_edges.size(); i++)
			{
				Edge edge = (Edge) p_edges.get(i);
				LabelShape2 labelInfo = p_graph.getEdgeLayout((Object) edge);

				EdgeSegments.EdgeSegment segment = runs.getSegment(edge);

				// Segments with no position are skipped and add nothing to the horizontal extent.
				if (segment != null && !Double.isNaN(segment.position))
				{
					minx = Math.min(minx, segment.position - segment.lowerExtent);
					maxx = Math.max(maxx, segment.position + segment.upperExtent);

					double x = segment.position;
					double sourceHeight;
					double targetHeight;
					if (edge.source() == p_sourceNode)
					{
						sourceHeight =
								sourceBox.getY() + 0.5d * sourceBox.getHeight() + labelInfo.getEnd().y;
						targetHeight = targetBox.getY();
						// setOrigin is called twice, first at the height of one node and then at
						// the other, giving the edge a point at each end of the vertical run at x.
						labelInfo.setOrigin(x, sourceHeight);

						sourceHeight = targetHeight + 0.5d * targetBox.getHeight() + labelInfo.getStart().y;
						labelInfo.setOrigin(x, sourceHeight);
					}
					else
					{
						sourceHeight =
								targetBox.getY() + 0.5d * targetBox.getHeight() + labelInfo.getEnd().y;
						targetHeight = sourceBox.getY();
						labelInfo.setOrigin(x, sourceHeight);

						sourceHeight =
								targetHeight + 0.5d * sourceBox.getHeight() + labelInfo.getStart().y;
						labelInfo.setOrigin(x, sourceHeight);
					}
				}
			}

			// minx > maxx only when no segment got a position. The box then starts at x 0 with
			// width edgeSpaceLeft.
			if (minx > maxx)
			{
				return new MutableRect(0d, bottomMargin,
						edgeSpaceLeft, topMargin - bottomMargin);
			}
			else
			{
				// The width is never less than edgeSpaceLeft, so label gaps are kept even when the
				// segments are packed tighter.
				return new MutableRect(minx, bottomMargin,
						Math.max(edgeSpaceLeft, maxx - minx),
						topMargin - bottomMargin);
			}
		}
		return null;
	}

	/**
	 * Returns the edges whose source and target node lie in the same layer.
	 *
	 * @return The list of same-layer edges.
	 */
	public EdgeList getSameLayerEdges()
	{
		return sameLayerEdges;
	}

	/**
	 * This sets the minimum distance between a node and adjacent edge labels.
	 * The default is 10.0.
	 *
	 * @param minimumEdgeDistance Minimum distance between a node and adjacent edge labels.
	 */
	public void setMinimumEdgeDistance(double minimumEdgeDistance)
	{
		this.minimumEdgeDistance = minimumEdgeDistance;
	}

	/**
	 * Adds all edges of the graph whose source and target node are in the same layer to the list of same-layer edges.
	 *
	 * @param p_graph Instance of LayouterBase that we are working on.
	 */
	public void addSameLayerEdges(LayouterBase p_graph)
	{
		// Edges are hidden while the cursor runs, so this depends on the cursor of p_graph
		// tolerating removal of the edge it currently points at.
		EdgeCursor ec = p_graph.edges();
		while (ec.ok())
		{
			Edge edge = ec.edge();
			NodeData startNode = layoutData.getNodeData(edge.source());
			NodeData endNode = layoutData.getNodeData(edge.target());
			if (startNode.getLayer() == endNode.getLayer())
			{
				addSameLayerEdge(p_graph, edge);
			}
			ec.next();
		}
	}

	/**
	 * Takes a single edge out of the graph and adds it to the same layer list.
	 *
	 * @param p_graph Instance of LayouterBase that we are working on.
	 * @param edge    Instance of Edge that will be added to the same layer list.
	 */
	public void addSameLayerEdge(LayouterBase p_graph, Edge edge)
	{
		// Hides the edge only while the graph still contains it, so an edge that is already hidden
		// can still be recorded.
		if (p_graph.containsEdge(edge))
		{
			p_graph.hideEdge(edge);
		}
		// The edge also leaves the port assignment, so no port is kept for it while it is out of
		// the graph.
		portAssigner.removeEdge(edge);
		sameLayerEdges.add(edge);
	}

	/**
	 * Assign sides for ports of edges of the same layer.
	 *
	 * @param p_graph    The graph to layout.
	 * @param p_layering The layering to place the nodes on
	 * @param p_layoutData Instance of NodeInfoMap.
	 * @param p_assignFilter Instance of EdgeFilter describing the port assignment.
	 */
	public void assignSides(LayouterBase p_graph, LayerList p_layering, NodeInfoMap p_layoutData,
							EdgeFilter p_assignFilter)
	{
		// Layers of type 1 are skipped.
		for (int i = 0; i < p_layering.size(); i++)
		{
			Layer p_layer = p_layering.getLayer(i);
			if (p_layer.getType() != 1)
			{
				// offset counts the nodes visited so far in this layer. stackPos is the offset of
				// the last type 0 node seen, or -1 before any.
				int offset = 0;
				int stackPos = -1;

				for (ListNode lnode = p_layer.getNodes().firstCell(); lnode != null; lnode = lnode.next())
				{
					Node node = (Node) lnode.value();
					NodeData nodeData = p_layoutData.getNodeData(node);
					int type = nodeData.getType();

					if (type == 0 ||
							type == 12 ||
							type == 13 ||
							type == 15)
					{
						for (ListNode edgeNode = nodeData.edgeCells(); edgeNode != null;
							 edgeNode = edgeNode.next())
						{
							Edge edge = (Edge) edgeNode.value();
							Node sourceNode = edge.opposite(node);
							NodeData sourceData = p_layoutData.getNodeData(sourceNode);
							// Only handles edges whose opposite node comes earlier in the layer
							// but not before the last type 0 node. Each edge is therefore seen
							// once, from its later end.
							if (sourceData.getPosition() < offset &&
									stackPos <= sourceData.getPosition())
							{
								EdgeLabelData labels = p_layoutData.getEdgeData(edge);
								boolean side = edge.source() == node;
								PositionedLabel outputLabel;
								PositionedLabel inputLabel;
								if (side)
								{
									outputLabel = labels.getSourcePort();
									inputLabel = labels.getTargetPort();
								}
								else
								{
									outputLabel = labels.getTargetPort();
									inputLabel = labels.getSourcePort();
								}
								// Ports are reassigned only when neither end is already fixed to
								// the opposite side. The later end's port must allow the left side
								// and the earlier end's port must allow the right side.
								if (outputLabel == null || outputLabel.isAnySide() || outputLabel.isWest())
								{
									if (inputLabel == null || inputLabel.isAnySide() ||
											inputLabel.isEast())
									{
										// Clears the old assignment before new ports are set. The
										// strong flag of each old port is carried over, and a
										// missing port counts as not strong.
										p_assignFilter.clearEdge(edge);
										if (side)
										{
											p_assignFilter.assign(edge, true,
													PositionedLabel
															.create((byte) 8,
															  outputLabel != null &&
																	  outputLabel
																			  .isStrong()));
											p_assignFilter.assign(edge, false,
													PositionedLabel
															.create((byte) 4,
															  inputLabel != null &&
																	  inputLabel
																			  .isStrong()));
										}
										else
										{
											p_assignFilter.assign(edge, false,
													PositionedLabel
															.create((byte) 8,
															  outputLabel != null &&
																	  outputLabel
																			  .isStrong()));
											p_assignFilter.assign(edge, true,
													PositionedLabel
															.create((byte) 4,
															  inputLabel != null &&
																	  inputLabel
																			  .isStrong()));
										}
									}
								}
							}
						}
					}
					// The stack position is updated after this node's edges are handled, so a type
					// 0 node limits only the nodes that come after it.
					if (type == 0)
					{
						stackPos = offset;
					}
					offset++;
				}
			}
		}
	}

	public void updateNodeLayout(LayouterBase p_graph, NodeInfoMap p_layoutData,
								 Region p_segments,
								 Node firstNode, LabelBox node, NodeData p_nodeData,
								 double offset, boolean p_buildup)
	{
	}

	/**
	 * Routes the same-layer edges of the given layer using the coordinates of their edge segments.
	 *
	 * @param p_graph    The graph to lay out.
	 * @param p_segments An instance of EdgeSegments for keeping track of edge segments while performing layout operations.
	 * @param p_layer    The layer to modify.
	 * @param p_layoutData Data on all nodes.
	 * @param p_buildup  Only edges for which isFlipped returns this value are handled.
	 * @param offset     The offset added to the coordinate of the shifted end points.
	 */
	public void applyOffsets(LayouterBase p_graph, EdgeSegments p_segments,
							 Layer p_layer, app.layout.NodeInfoMap p_layoutData,
							 boolean p_buildup, double offset)
	{
		// Each edge is put back into the graph only while its path is changed and is hidden again
		// at the end, so it stays out of the graph between phases.
		for (ListNode ln = p_layer.getNodes().firstCell(); ln != null; ln = ln.next())
		{
			Node node = (Node) ln.value();
			NodeData ndt = p_layoutData.getNodeData(node);
			if (ndt.edgeCount() > 0)
			{
				for (ListNode lne = ndt.edgeCells(); lne != null; lne = lne.next())
				{
					Edge edge = (Edge) lne.value();
					// Handling an edge only from its source node visits each edge once per layer.
					if (edge.source() == node &&
							(p_buildup == isFlipped(p_graph, p_layoutData, edge)))
					{
						p_graph.reinsertEdge(edge);

						LabelShape2 lineLayout = p_graph.getEdgeLayout((Object) edge);
						EdgeLabelData gld = p_layoutData.getEdgeData(edge);
						// Edges of type 4 are reinserted and hidden again without any change to
						// their path.
						if (gld.getType() != 4)
						{
							Point2 coord;
							PositionedLabel outlabel = gld.getSourcePort();
							if (outlabel != null &&
									(outlabel.getSide() == 4 ||
											outlabel.getSide() == 8))
							{
								// Shift the first point of the edge path by the offset.
								coord = lineLayout.getPoint(0);
								lineLayout.setPoint(0, coord.x, p_graph.getSourcePoint(edge).y +
										offset);
							}
							else
							{
								coord = p_graph.getSourcePoint(edge);
							}

							double endX;
							double endY;
							PositionedLabel inlabel = gld.getTargetPort();
							if (inlabel != null &&
									(inlabel.getSide() == 4 ||
											inlabel.getSide() == 8))
							{
								// Move the last point of the path onto the segment and append it again shifted by the offset.
								Point2 end = lineLayout.getPoint(lineLayout.pointCount() - 1);
								lineLayout.setPoint(lineLayout.pointCount() - 1, coord.x,
										p_segments.getCoordinate(edge));
								lineLayout.setOrigin(end.x, p_segments.getCoordinate(edge));
								endX = end.x;
								endY = p_graph.getTargetPoint(edge).y + offset;
							}
							else
							{
								Point2 end = p_graph.getTargetPoint(edge);
								lineLayout.setOrigin(coord.x, p_segments.getCoordinate(edge));
								endX = end.x;
								endY = p_segments.getCoordinate(edge);
							}
							lineLayout.setOrigin(endX, endY);
						}

						p_graph.hideEdge(edge);
					}
				}
			}
		}
	}

	public boolean isFlipped(LayouterBase p_graph, NodeInfoMap p_layoutInfo, Edge p_edge)
	{
		return p_layoutInfo.getEdgeData(p_edge).isFixed();
	}

	/**
	 * Settings that are absent or not a Number are ignored and the current value is kept.
	 */
	void configure(Map p_layouterConfig)
	{
		{
			// minimumEdgeDistance
			Object settings_minimumEdgeDistance = p_layouterConfig
					.get("SameLayerEdgeSupport.minimumEdgeDistance");
			if (settings_minimumEdgeDistance instanceof Number)
			{
				setMinimumEdgeDistance(((Number) settings_minimumEdgeDistance).doubleValue());
			}
		}
		{
			// defaultThickness
			Object settings_defaultThickness = p_layouterConfig
					.get("SameLayerEdgeSupport.defaultThickness");
			if (settings_defaultThickness instanceof Number)
			{
				defaultThickness = ((Number) settings_defaultThickness).doubleValue();
			}
		}
	}

	/**
	 * For each edge between two nodes of the same layer whose ports are unconstrained or placed at a side, compares the
	 * port counts of the nodes lying between its end nodes and sets the edge's flag accordingly.
	 *
	 * @param p_graph    The graph being laid out.
	 * @param p_layering The layering to work on.
	 * @param p_layoutData Data on all nodes.
	 * @param p_assignFilter Instance of EdgeFilter describing the port assignment.
	 * @return Returns the number of edges handled.
	 */
	public int countCrossings(LayouterBase p_graph, LayerList p_layering,
							  NodeInfoMap p_layoutData, EdgeFilter p_assignFilter)
	{
		// Holds the list cells of the nodes already visited in the current layer, in visiting
		// order, so a node position can be used to find its cell.
		List placement = new ArrayList(120);
		int crossings = 0;
		for (int i = 0; i < p_layering.size(); i++)
		{
			Layer p_layer = p_layering.getLayer(i);
			if (p_layer.getType() != 1)
			{
				// Cleared per layer, because positions restart in every layer.
				placement.clear();
				for (ListNode lnode = p_layer.getNodes().firstCell(); lnode != null; lnode = lnode.next())
				{
					Node node = (Node) lnode.value();
					NodeData nodeData = p_layoutData.getNodeData(node);

					if ((nodeData.edgeCount() > 0))
					{
						for (ListNode incidentEdge = nodeData.edgeCells(); incidentEdge != null;
							 incidentEdge = incidentEdge.next())
						{
							Edge edge = (Edge) incidentEdge.value();
							EdgeLabelData labeldata = p_layoutData.getEdgeData(edge);

							if (labeldata.getType() != 4)
							{
								Node endnode = edge.opposite(node);
								NodeData endnodedata = p_layoutData.getNodeData(endnode);

								if ((endnodedata.getType() == 0) ||
										(endnodedata.getType() == 12) ||
										(endnodedata.getType() == 13) ||
										(endnodedata.getType() == 15))
								{
									int endPos = p_layoutData.getNodeData(endnode).getPosition();
									// Only counts the edge when its opposite node has already been
									// visited, so each edge is counted once, from its later end.
									if (endPos < placement.size())
									{
										// Both ports must be unconstrained or on the left or right
										// side. Edges with ports on any other side are neither
										// counted nor flagged.
										if ((labeldata.getSourcePort() == null ||
												labeldata.getSourcePort().isAnySide() ||
												labeldata.getSourcePort().isEast() ||
												labeldata.getSourcePort().isWest()) &&
												(labeldata.getTargetPort() == null ||
														labeldata.getTargetPort().isAnySide() ||
														labeldata.getTargetPort()
																.isEast() ||
														labeldata.getTargetPort().isWest()))
										{
											crossings++;
											ListNode fromHere = (ListNode) placement.get(endPos);
											ListNode upToHere;
											// The range runs from the cell of the earlier node to
											// the cell before upToHere. The start is moved one
											// cell on unless the earlier end's port is on the
											// left, and the range takes in the current node when
											// the later end's port is on the right.
											if (edge.source() == endnode)
											{
												if ((labeldata.getSourcePort() == null ||
														!labeldata.getSourcePort().isWest()))
												{
													fromHere = fromHere.next();
												}
												if (labeldata.getTargetPort() != null &&
														labeldata.getTargetPort().isEast())
												{
													upToHere = lnode.next();
												}
												else
												{
													upToHere = lnode;
												}
											}
											else
											{
												if ((labeldata.getTargetPort() == null || !labeldata
														.getTargetPort().isWest()))
												{
													fromHere = fromHere.next();
												}
												if (labeldata.getSourcePort() != null &&
														labeldata.getSourcePort().isEast())
												{
													upToHere = lnode.next();
												}
												else
												{
													upToHere = lnode;
												}
											}
											int inPorts = 0;
											int outPorts = 0;
											while (fromHere != upToHere)
											{
												Node between = (Node) fromHere.value();

												// Port count.
												inPorts += between.inDegree();
												outPorts += between.outDegree();

												// Count the number of ports.
												NodeData bd = p_layoutData.getNodeData(between);
												if ((bd.edgeCount() > 0))
												{
													for (ListNode ln = bd.edgeCells(); ln != null;
														 ln = ln.next())
													{
														Edge betweenEdge = (Edge) ln.value();
														int otherPos = p_layoutData.getNodeData(betweenEdge
																							  .opposite(between))
																.getPosition();
														// Edges from a node in between that lead outside the
														// span add one port each, counted as in or out by
														// their fixed flag.
														if ((otherPos < endPos) ||
																(otherPos >
																		placement.size()))
														{
															if (p_layoutData.getEdgeData(betweenEdge)
																	.isFixed())
															{
																inPorts++;
															}
															else
															{
																outPorts++;
															}
														}
													}
												}
												fromHere = fromHere.next();
											}
											// On a tie the flag is left as it was. Otherwise it is
											// set to true only when there are fewer in ports than
											// out ports.
											if (inPorts != outPorts)
											{
												labeldata.setSelected((inPorts < outPorts));
											}
										}
									}
								}
							}
						}
					}
					// Added after the node's edges are handled, so edges to the node itself are
					// not counted here.
					placement.add(lnode);
				}
			}
		}
		return crossings;
	}

	/**
	 * Each visited cell is removed from the list and its edge is reinserted if the graph does not
	 * already hold it.
	 */
	public void restoreEdges(LayouterBase graph)
	{
		// Re-insert all edges whose source and target node lie on the same layer.
		for (ListNode ln = sameLayerEdges.firstCell(); ln != null; ln = ln.next())
		{
			sameLayerEdges.removeCell(ln);
			restoreEdge(graph, (Edge) ln.value());
		}
	}

	public void restoreEdge(LayouterBase p_graph, Edge edge)
	{
		if (!p_graph.containsEdge(edge))
		{
			p_graph.reinsertEdge(edge);
		}
	}

	/**
	 * Adds an edge segment for each same-layer edge of the given layer, with bounds taken from the edge end points.
	 *
	 * @param p_graph    The graph to lay out.
	 * @param p_segments An instance of EdgeSegments for keeping track of edge segments while performing layout operations.
	 * @param p_layer    The layer to modify.
	 * @param p_layoutData Data on all nodes.
	 * @param p_buildup  Only edges for which isFlipped returns this value are handled; also selects which bound is set.
	 * @param offset     The offset added to the end point coordinates for the upper bound.
	 */
	public void computeEdgeBounds(LayouterBase p_graph, EdgeSegments p_segments,
								  Layer p_layer, app.layout.NodeInfoMap p_layoutData,
								  boolean p_buildup, double offset)
	{
		// Calculate the segment width.
		BendRouter bendRouter = BendRouter.forGraph((Graph) p_graph);
		for (ListNode ln = p_layer.getNodes().firstCell(); ln != null; ln = ln.next())
		{
			Node node = (Node) ln.value();
			NodeData ndt = p_layoutData.getNodeData(node);
			if (ndt.edgeCount() > 0)
			{
				for (ListNode lne = ndt.edgeCells(); lne != null; lne = lne.next())
				{
					Edge edge = (Edge) lne.value();
					if (edge.source() == node &&
							(p_buildup == isFlipped(p_graph, p_layoutData, edge)))
					{
						EdgeLabelData gld = p_layoutData.getEdgeData(edge);
						if (gld.getType() != 4)
						{
							Point2 coord;
							// Both limits start fully open, and each end of a matching node type
							// can only tighten them.
							double outXMargin = Double.MAX_VALUE;
							double inXMargin = -Double.MAX_VALUE;
							PositionedLabel outlabel = gld.getSourcePort();
							if (outlabel != null &&
									(outlabel.getSide() == 4 ||
											outlabel.getSide() == 8))
							{
								LabelShape2 lineLayout = p_graph.getEdgeLayout((Object) edge);
								coord = lineLayout.getPoint(0);
							}
							else
							{
								coord = p_graph.getSourcePoint(edge);

								// p_buildup chooses which side is limited. With it, the upper
								// bound is the lowest end coordinate plus offset minus the end
								// distance. Without it, the lower bound is the highest end
								// coordinate plus the end distance.
								if (p_buildup)
								{
									if (isCompatibleType(p_layoutData.getNodeData(edge.source())))
									{
										outXMargin =
												coord.y + offset -
														computeOffset(p_layoutData, edge, true);
									}
								}
								else
								{
									if (isCompatibleType(p_layoutData.getNodeData(edge.source())))
									{
										inXMargin =
												coord.y +
														computeOffset(p_layoutData, edge, true);
									}
								}
							}

							Point2 end;
							PositionedLabel inlabel = gld.getTargetPort();
							if (inlabel != null &&
									(inlabel.getSide() == 4 ||
											inlabel.getSide() == 8))
							{
								// Use the last point of the edge path.
								LabelShape2 lineLayout = p_graph.getEdgeLayout((Object) edge);
								end = lineLayout.getPoint(lineLayout.pointCount() - 1);
							}
							else
							{
								end = p_graph.getTargetPoint(edge);
								if (p_buildup)
								{
									if (isCompatibleType(p_layoutData.getNodeData(edge.target())))
									{
										outXMargin = Math.min(outXMargin,
														end.y + offset -
																computeOffset(p_layoutData, edge,
																			  false));
									}
								}
								else
								{
									if (isCompatibleType(p_layoutData.getNodeData(edge.target())))
									{
										inXMargin = Math.max(inXMargin,
														end.y +
																computeOffset(p_layoutData, edge,
																			  false));
									}
								}
							}

							double routewidthx = getEdgeSpacing(p_graph, p_layoutData, edge);

							// Now store it...
							double[] edgeWidth = new double[2];
							// The last argument tells the bend router whether the edge runs toward
							// greater x.
							bendRouter.computeRouteWidths(p_graph, edge, (byte) 0, edgeWidth, true,
														coord.x < end.x);
							EdgeSegments.EdgeSegment edgeSegment =
									p_segments
											.addSegment(edge, defaultThickness,
													Math.max(routewidthx, edgeWidth[0]), Math
															.max(routewidthx, edgeWidth[1]),
													coord.x, !p_buildup, end.x,
													!p_buildup);
							// Only one bound is set per segment, matching the side chosen by
							// p_buildup.
							if (p_buildup)
							{
								edgeSegment.upperBound = outXMargin;
							}
							else
							{
								edgeSegment.lowerBound = inXMargin;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Only node types 0 and 5 limit the segment bounds.
	 */
	private static final boolean isCompatibleType(NodeData p_nd)
	{
		return p_nd.getType() == 0 ||
				p_nd.getType() == 5;
	}

}
