package std.datatype;

/**
 * Stand-in for the outside quote SDK's subscription record (std.datatype.StkSub). The app only
 * receives one in MarketView's subscription listener and checks it for null; it reads nothing
 * from it.
 */
public class StkSub {
}
