// The signed-in user's profile (Koin singleton), stored by the profile repository.
package holders

import com.quavebex.dominos.io.models.profile.ProfileDetail

class ProfileHolder {
    var profileDetail: ProfileDetail? = null
    fun isProfileMissing() = profileDetail == null
}
