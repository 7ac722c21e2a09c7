/*
 * Carries one TokenRefresher; SignInTest drives its back-off through this holder.
 */
package refresh

import session.TokenRefresher

class RefresherHolder(@JvmField val refresher: TokenRefresher)
