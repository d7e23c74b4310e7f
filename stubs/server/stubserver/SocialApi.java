package stubserver;

/** Addresses, regions, TVs, binds, friends, shares and the answers to messages. */
class SocialApi {

	static void register(StubServer s) {
		// later: address/*, get_regions, bind/*, myFriend/*, mesg/setMyBindTVMesg, setMyFriendMesg,
		// setMyPayMesg, getMyFriendMesg
	}
}
