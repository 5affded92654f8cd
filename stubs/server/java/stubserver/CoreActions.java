/*
 * Part of the stand-in backend server (see StubServer): the start path's version check
 * (MainActivity -> RequestMessage.getUpdateInfo, read as UpdateBean).
 */
package stubserver;

import java.util.Map;

final class CoreActions {

	static void register() {
		StubServer.on("getsoftversion_v2", CoreActions::softVersion);
	}

	/** The newest release in the versions table: version_id, version_name, version_content, url, isforce. */
	static Object softVersion(Req r) {
		Map<String, Object> newest = null;
		for (Map<String, Object> v : Data.table("versions")) {
			if (newest == null || Long.parseLong(Data.str(v, "version_id")) > Long.parseLong(Data.str(newest, "version_id"))) {
				newest = v;
			}
		}
		if (newest == null) {
			return Reply.error(-106, "暂无版本信息");
		}
		Reply reply = Reply.ok();
		reply.putAll(newest);
		return reply;
	}
}
