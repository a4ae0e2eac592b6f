package zennenix.cache;

/**
 * A point a side holds, as TachiEvaluator records it: its number and its checker count.
 */
class PointState {
   int  pos = TachiEvaluator.NO_POINT;
   int  count;
}
