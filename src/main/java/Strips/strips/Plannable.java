/*
 * Exposes a planning problem as a clause of known facts, a goal clause, and actions looked up by
 * predicate.
 */
package strips.strips;

import java.util.List;

public interface Plannable {
   Clause getKnowledgeBase();
   Clause getGoal();
   List<Action> getSatisfyingActions(Predicate p);

   Action getSatisfyingAction(Predicate p);
}
