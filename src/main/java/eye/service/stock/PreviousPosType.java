/*
 * Gives the display words for a long or short position: verbs for bought and sold, labels for buy
 * and sell buttons, and a holding word. Two of these methods change their wording for the
 * simulator.
 */
package eye.service.stock;

import eye.util.ExceptionUtil;

public enum PreviousPosType {
  Long, Short;

  public String emitBought(boolean simulator) {
    switch (this) {
    case Long:
      return simulator ? "Estimated Buy of " : "Bought ";
    case Short:
      return simulator ? "Estimated Short of " : "Shorted ";
    }
    // This throw runs only if a constant is added without a matching case, and it lets the method
    // compile without a default branch.
    throw ExceptionUtil.throwUnsupported(this);
  }

  public String emitBuyButton() {
    switch (this) {
    case Long:
      return "Buy ";
    case Short:
      return "Short ";
    }
    throw ExceptionUtil.throwUnsupported(this);
  }

  public String emitHeld() {
    switch (this) {
    case Long:
      return "held";
    case Short:
      return "shorted";
    }
    throw ExceptionUtil.throwUnsupported(this);
  }

  /**
   * In the simulator, sell and cover become estimated actions, just as buys do in emitBought.
   */
  public String emitSellButton(boolean simulator) {
    if (simulator) {
      switch (this) {
      case Long:
        return "Estimated Sell for ";
      case Short:
        return "Estimated Cover for ";
      }
    } else {
      switch (this) {
      case Long:
        return "Sell ";
      case Short:
        return "Cover ";
      }
    }
    throw ExceptionUtil.throwUnsupported(this);

  }

  public String emitSold() {
    switch (this) {
    case Long:
      return "Sold ";
    case Short:
      return "Covered ";
    }
    throw ExceptionUtil.throwUnsupported(this);
  }

}
