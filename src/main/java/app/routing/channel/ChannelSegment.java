package app.routing.channel;

import collect.linked.Cursor2;
import collect.linked.DoubleLinkedList;
import collect.linked.Edge;
import collect.linked.ListNode;

/**
 * A segment that keeps the events on its extent, sorted by coordinate,
 * and the lists of neighboring segments on either side.
 */
class ChannelSegment
  extends Segment {
    
  private int layer;  // What layer this segment will be added to.
  
  /**
   * Created lazily by addEvent or insertEvent; it stays null until the first event falls inside
   * the bounds.
   */
  protected DoubleLinkedList events;  // The events on this channel segment,
    // sorted by coordinate.
  
  protected boolean flipped;  // Wether the segment was flipped or not.
  protected double minBound;  // What is the minimum of this segments bounds?
  protected double offset;  // The offset of this segment.
  protected double maxBound;  // What is the maximum of this segments bounds?
  protected double cost;  // The cost of this channel.
  public DoubleLinkedList pending;  // Pending events.
  public DoubleLinkedList siblings;  // Parallel channels.
  public DoubleLinkedList sameSide;  // Neighbors on the same side.
  public DoubleLinkedList otherSide;  // Neighbors on the other side.

  /** 
   * Creates a ChannelSegment. 
   * @param x1 the x1 start of the segment.
   * @param y1 the y1 start of the segment.
   * @param x2 the x2 end of the segment.
   * @param y2 the y2 end of the segment.
   * @param vertical a boolean flag indicating if the segment is vertical
   */ 
  public ChannelSegment(double x1, double y1, double x2, double y2,
			boolean vertical)
  {
    super(x1, y1, x2, y2, vertical);
    sameSide = new DoubleLinkedList();
    otherSide = new DoubleLinkedList();
  }

  /**
   * Sets the offset of the channel.
   * @param d the offset of the channel.
   */
  public void setOffset(double d) {
    offset = d;
  }

  /**
   * Sets the layer that this channel segment will use.
   * @param i the layer this channel segment will use.
   */
  public void setLayer(int i) {
    layer = i;
  }

  /**
   * Adds an event to this channel segment, keeping the events sorted by
   * coordinate. Events outside the bounds of the segment are ignored.
   * @param e the edge of the event.
   * @param pt the coordinate of the event.
   * @param lf the side of the event.
   * @param sourceEnd indicates wether the encounter of the event was at
   * the source of the edge or at the target of the edge
   */
  public void addEvent(Edge e, double pt, byte lf, boolean sourceEnd) {
    // Events outside the segment's low and high ends are dropped. Both ends are inclusive.
    if((pt < getLowEnd()) || (pt > getHighEnd())) return;
    ListNode node;
    if (events == null) {
      events = new DoubleLinkedList();
      Event event = new Event(e, pt, lf, sourceEnd);
      events.add(event);
    }
    else {
      node = events.headNode();
      boolean placed = false;

      while ((node != null) && (!placed)) {
	Event candEvent = (Event)node.value();
	// Uses <=, so a new event goes after existing events with the same coordinate, keeping equal
	// coordinates in insertion order. Duplicates are not checked here.
	if (candEvent.coord <= pt) {
	  node = events.nextNode(node);
	}
	else {
	  Event event = new Event(e, pt, lf, sourceEnd);

	  node = events.insertBefore(event, node);
	  placed = true;
	}
      }
      if (!placed) {
	Event event = new Event(e, pt, lf, sourceEnd);
	events.add(event);
      }
    }
  }    // end of addEvent

  /**
   * Removes an event in the list of stored events.
   * @param e the Edge object for testing.
   * @param pt the coordinate of the endpoint that touches.
   * @param sourceEnd indicates wether the encounter of the event was at
   * the source of the edge or at the target of the edge
   */
  public void removeEvent(Edge e, double pt, boolean sourceEnd) {
    Event candEvent;
    if (events == null) {
      return;
    }
    boolean removed = false;
    Cursor2 cursor = events.cursor();

    while ((cursor.valid()) && (!removed)) {
      candEvent = (Event)cursor.current();
      // Coordinates must match exactly, as doubles; only the first match is removed.
      if ((e == candEvent.edge) && (pt == candEvent.coord) &&
	    (sourceEnd == candEvent.sourceEnd))
      {
	events.removeAtCursor(cursor);
	removed = true;

      }
      // The cursor is advanced after removeAtCursor too; the loop stops there because removed is
      // set.
      cursor.next();
    }
  }    // end of removeEvent()

  /**
   * Sets the siblings of this segment.
   * @param siblings the list of parallel segments to this one.
   */
  public void setSiblings(DoubleLinkedList siblings) {
    this.siblings = siblings;
  }

  /**
   * Removes an event from this segment's list of events.
   * @param event the event to remove.
   */
  public void removeEventRef(Event event) {
    Event candEvent;
    if (events == null) {
      return;
    }
    boolean removed = false;
    Cursor2 cursor = events.cursor();

    while ((cursor.valid()) && (!removed)) {
      candEvent = (Event)cursor.current();
      if (event == candEvent) {
	events.removeAtCursor(cursor);
	removed = true;

      }
      cursor.next();
    }
  }

  /**
   * Clears the side list (left or right) of this segment.
   * @param isSame a flag indicating if the same side list is cleared.
   */
  public void clearSide(boolean isSame) {
    if(isSame)
      sameSide.clear();
    else
      otherSide.clear();
  }

  /**
   * Sets the side list (left or right) for this segment.
   * @param isSame a flag indicating if the list should be on the same side.
   * @param temp the list of segments at this side.
   */
  public void setSideList(boolean isSame, DoubleLinkedList temp) {
    // transferFrom replaces any prior contents of the side list.
    if(isSame)
      sameSide.transferFrom(temp);
    else
      otherSide.transferFrom(temp);
  }

  /**
   * Adds a segment to a side list of this segment.
   * @param isSame a flag indicating if the segment goes to the same side.
   * @param cs the segment to add.
   */
  public void addToSide(boolean isSame, ChannelSegment cs) {
    if(isSame)
      sameSide.add(cs);
    else
      otherSide.add(cs);
  }

  /**
   * Insert the event into this segments event list.
   * @param event the event to add.
   */
  public void insertEvent(Event event) {
    // Same inclusive bounds as addEvent. An event with the same edge, end and coordinate as an
    // existing one is skipped; equal coordinates otherwise go after it.
    if((event.coord < getLowEnd()) || (event.coord > getHighEnd())) return;

    boolean inserted = false;
    ListNode current;

    if (events == null)
      events = new DoubleLinkedList();
    else {

      // iterate until insertion place found
      current = events.headNode();
      while ((current != null) && (!inserted)) {
        if (((Event) current.value()).coord < event.coord)
          current = events.nextNode(current);
        else if (((Event) current.value()).coord > event.coord) {
          current = events.insertBefore(event, current);
          inserted = true;

        }
        else {
          if ((((Event) current.value()).edge == event.edge) &&
              (((Event) current.value()).sourceEnd == event.sourceEnd))
            // it is already in the list
            inserted = true;
          else   // coord match, move on
            current = events.nextNode(current);
        }
      }
      if (inserted)
        return;
    }
    // Reached for an empty list or a coordinate past every event, so the event goes at the tail.
    events.add(event);
  }    // end of insertEvent

  /**
   * Sets the flag indicating if this segment is flipped or not.
   * @param b wether this segment is flipped or not.
   */
  public void setFlipped(boolean b) {
    flipped = b;
  }

  /**
   * Removes a given segment from the list of sides.
   * @param isSame boolean flag indicating if the side is the same or not
   * @param cs the segment to find and remove.
   */
  public void removeFromSide(boolean isSame, ChannelSegment cs) {
    DoubleLinkedList cur;
    if (isSame) {
      cur = sameSide;
    }
    else {
      cur = otherSide;
    }
    Cursor2 cursor = cur.cursor();
    while (cursor.valid()) {
      ChannelSegment candSide = (ChannelSegment) cursor.current();
      if (cs == candSide) {
        cur.removeAtCursor(cursor);
	break;
      }
      cursor.next();
    }
  }

  /**
   * Sets the min bounds of this segment.
   * @param d the min bounds.
   */
  public void setMinBound(double d) {
    minBound = d;
  }

  /**
   * Sets the list of pending events on this segment.
   * @param dll the list of pending events as a doubly linked list.
   */
  public void setPending(DoubleLinkedList dll) {
    pending = dll;
  }

  /**
   * Sets the cost of this channel segment.
   * @param d the cost of this segment.
   */
  public void setCost(double d) {
    cost = d;
  }

  /**
   * For every neighbor on the given side, finds the references to this
   * channel segment in its opposite side list and removes them, or replaces
   * them with the given segment if it is not null.
   * @param isSame boolean flag indicating if this is the same side or not
   * @param temp the segment to relink to.
   */
  public void relinkSide(boolean isSame, ChannelSegment temp) {
    // Neighbors on the given side keep this segment in their opposite list; only those lists
    // change, while this segment's own list stays as it is.
    DoubleLinkedList cur;

    if (isSame)
      cur = sameSide;
    else
      cur = otherSide;

    if (temp == null) {
      Cursor2 cursor = cur.cursor();
      while (cursor.valid()) {
	ChannelSegment cs = (ChannelSegment) cursor.current();
	DoubleLinkedList sideList;
	
	if (isSame)
	  sideList = cs.otherSide;
	else
	  sideList = cs.sameSide;
	
	Cursor2 cursor2 = sideList.cursor();

	while (cursor2.valid()) {
	  ChannelSegment candSide = (ChannelSegment) cursor2.current();
	
	  if (this == candSide) {
	    // All matches are removed, not just the first.
	    sideList.removeAtCursor(cursor2);
	  }
	  cursor2.next();
	}
	cursor.next();
      }
    }
    else {
      Cursor2 cursor = cur.cursor();
      while (cursor.valid()) {
        ChannelSegment cs = (ChannelSegment) cursor.current();
	DoubleLinkedList sideList;
	
	if (isSame)
	  sideList = cs.otherSide;
	else
	  sideList = cs.sameSide;
	
	ListNode node = sideList.headNode();
	
	while (node != null) {
	  ChannelSegment candSide = (ChannelSegment) node.value();
	
	  if (this == candSide) {
	    // Replaced in place, so the neighbor's ordering is kept.
	    sideList.setValue(node, temp);
	  }
	  node = sideList.nextNode(node);
	}
	cursor.next();
      }
    }

  }    // end of relinkSide(bool, ChannelSegment)

  /**
   * Sets the max bound for this segment.
   * @param d the max bound.
   */
  public void setMaxBound(double d) {
    maxBound = d;
  }

  /**
   * Returns the layer where this channel segment will be added to.
   * @return the layer in which this channel segment will be added to.
   */
  public int getLayer() {
    return layer;
  }
  
  /**
   * Returns wether this channel segment was flipped or not.
   * @return wether this channel segment was flipped or not.
   */
  public boolean isFlipped() {
    return flipped;
  }

  /**
   * Returns the offset of this channel segment.
   * @return the offset of this channel segment.
   */
  public double getOffset() {
    return offset;
  }

  /**
   * Returns the min bounds of this channel segment.
   * @return the min of the bounds of this channel segment.
   */
  public double getMinBound() {
    return minBound;
  }

  /**
   * Gets the cost of this segment.
   * @return the cost of this segment.
   */
  public double getCost() {
    return cost;
  }

  /**
   * Returns the max bounds of this channel segment.
   * @return the max of the bounds of this channel segment.
   */
  public double getMaxBound() {
    return maxBound;
  }

  /**
   * Gets the events in this segment.
   * @return the list of events that take place in this channel.
   */
  public DoubleLinkedList getEvents() {
    // Returns null until the first event is stored.
    if (events == null) {
      return null;
    }
    else {
      return events;
    }
  }

  /**
   * Tests if this segment has events.
   * @return true if this segment has events, false otherwise.
   */
  public boolean hasEvents() {
    return events != null;
  }

  /**
   * This class describes an Event.
   */
  static class Event {
    public Edge edge;
    public double coord;
    public byte side;
    public boolean sourceEnd;

    /**
     * Creates an event.
     * @param edge The edge that has this event.
     * @param coord the coordinate at which the event occurs.
     * @param side the side of the channel segment
     * @param sourceEnd wether the event happens at the edge source endpoint
     */
    Event(Edge edge, double coord, byte side, boolean sourceEnd) {
      this.edge = edge;
      this.coord = coord;
      this.side = side;
      this.sourceEnd = sourceEnd;
    }

    /**
     * Returns an string representation of this object.
     * @return a string representation of this object.
     */
    @Override
    public String toString() {
      return "[e=" + edge + "; coord=" + coord + "; side=" + side +
          "; sourceEnd=" + sourceEnd + "]";
    }
  }    // end of Event
}
