/*
 * Keeps a node's or sweep box's sight data in plain public lists and fields. Paired add methods
 * fill them, one set per orientation. The box adders append to the first to fourth lists, and the
 * contact-node adders append to the contact lists. The seen-node adders instead overwrite a single
 * field per side, so only the last node given for a side is kept. The four getters read back those
 * single fields.
 */
package app.routing.channel;

import collect.linked.DoubleLinkedList;

/**
 * What one obstacle or sweep box sees, per sweep orientation. For a node: the sweep boxes it
 * sees across a gap below (first) and above (second) and the boxes it touches below (third) and
 * above (fourth); after the pass these lists hold the patches of those boxes. For a sweep box:
 * the node it sees on its low and high side and the nodes it touches there.
 */
class NodeSights {
  /**
   * Only the box adders fill these lists. The class comment's later replacement of boxes by
   * patches happens elsewhere, by direct access to these package-visible fields.
   */
  DoubleLinkedList firstVertical = new DoubleLinkedList();
  DoubleLinkedList secondVertical = new DoubleLinkedList();
  DoubleLinkedList thirdVertical = new DoubleLinkedList();
  DoubleLinkedList fourthVertical = new DoubleLinkedList();
  DoubleLinkedList firstHorizontal = new DoubleLinkedList();
  DoubleLinkedList secondHorizontal = new DoubleLinkedList();
  DoubleLinkedList thirdHorizontal = new DoubleLinkedList();
  DoubleLinkedList fourthHorizontal = new DoubleLinkedList();

  /** The node seen on each side; the touching nodes of each side. */
  Object lowVerticalNode, highVerticalNode, lowHorizontalNode, highHorizontalNode;
  /**
   * Contact lists accumulate, with no check for duplicates: a node added twice is listed twice.
   */
  DoubleLinkedList lowVerticalContacts = new DoubleLinkedList();
  DoubleLinkedList highVerticalContacts = new DoubleLinkedList();
  DoubleLinkedList lowHorizontalContacts = new DoubleLinkedList();
  DoubleLinkedList highHorizontalContacts = new DoubleLinkedList();

  void addLowVerticalBox(NodeBox box) {
    firstVertical.add(box);
  }

  void addHighVerticalBox(NodeBox box) {
    secondVertical.add(box);
  }

  void addLowVerticalContactBox(NodeBox box) {
    thirdVertical.add(box);
  }

  void addHighVerticalContactBox(NodeBox box) {
    fourthVertical.add(box);
  }

  void addLowHorizontalBox(NodeBox box) {
    firstHorizontal.add(box);
  }

  void addHighHorizontalBox(NodeBox box) {
    secondHorizontal.add(box);
  }

  void addLowHorizontalContactBox(NodeBox box) {
    thirdHorizontal.add(box);
  }

  void addHighHorizontalContactBox(NodeBox box) {
    fourthHorizontal.add(box);
  }

  /**
   * Despite the add name, this replaces any earlier node for the low vertical side.
   */
  void addLowVerticalNode(Object node) {
    lowVerticalNode = node;
  }

  void addHighVerticalNode(Object node) {
    highVerticalNode = node;
  }

  void addLowHorizontalNode(Object node) {
    lowHorizontalNode = node;
  }

  void addHighHorizontalNode(Object node) {
    highHorizontalNode = node;
  }

  void addLowVerticalContactNode(Object node) {
    lowVerticalContacts.add(node);
  }

  void addHighVerticalContactNode(Object node) {
    highVerticalContacts.add(node);
  }

  void addLowHorizontalContactNode(Object node) {
    lowHorizontalContacts.add(node);
  }

  void addHighHorizontalContactNode(Object node) {
    highHorizontalContacts.add(node);
  }

  /**
   * Returns null until the matching add method has been called.
   */
  Object getLowVerticalNode() {
    return lowVerticalNode;
  }

  Object getHighVerticalNode() {
    return highVerticalNode;
  }

  Object getLowHorizontalNode() {
    return lowHorizontalNode;
  }

  Object getHighHorizontalNode() {
    return highHorizontalNode;
  }
}
