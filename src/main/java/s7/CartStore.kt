package s7

class CartStore
