/*
 * Contract for turning a Plannable world into a list of actions.
 */
package strips.strips;

import java.util.List;

public interface Planner {
  List<Action> plan(Plannable world);
}
