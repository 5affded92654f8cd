/*
 * Part of the stand-in backend server (see StubServer): the start path's version check
 * (MainActivity -> RequestMessage.getUpdateInfo, read as UpdateBean) and the install package of a release,
 * which UpdateManager sizes (app.seedtrace.example) and UpdateService downloads (app.shop-update.example);
 * the trace codes saved while offline, which CheckFileUpdateService uploads (track.seedtrace.example);
 * the crash report MainActivity uploads on a logged-in start (api.crashupload.example).
 */
package stubserver;

import java.util.Map;

final class CoreActions {

	static void register() {
		StubServer.on("getsoftversion_v2", CoreActions::softVersion);
		StubServer.on("track.seedtrace.example/addSeedNo.do", CoreActions::uploadSavedCodes);
		StubServer.on("api.crashupload.example/uploaddumpfile", CoreActions::uploadCrashReport);
		for (Map<String, Object> v : Data.table("versions")) {
			String url = Data.str(v, "url");
			String file = url.substring(url.lastIndexOf('/') + 1);
			StubServer.on("app.seedtrace.example/" + file, CoreActions::installPackage);
			StubServer.on("app.shop-update.example/" + file, CoreActions::installPackage);
		}
	}

	/** Stocks or ships the codes as the scanner's addSeedNo.do does; once stored, echoes the saved row's serialid. */
	static Object uploadSavedCodes(Req r) {
		Reply reply = (Reply) OutstorageActions.addSeedNo(r);
		if (Integer.valueOf(0).equals(reply.get("errCode"))) {
			reply.with("serialid", Long.parseLong(r.get("serialid")));
		}
		return reply;
	}

	/** Multipart uploadfile (the crash file) and account: kept in the crash_reports table, its text with the account. */
	static Object uploadCrashReport(Req r) {
		byte[] file = r.files.get("uploadfile");
		if (file == null || file.length == 0) {
			return Reply.error(-101, "文件为空");
		}
		Map<String, Object> report = Data.one("account", r.get("account"));
		report.put("filename", r.get("uploadfile"));
		report.put("content", new String(file, java.nio.charset.StandardCharsets.UTF_8));
		report.put("time", Data.now("yyyy-MM-dd HH:mm:ss"));
		Data.table("crash_reports").add(report);
		return Reply.ok();
	}

	/** The package file of the newest release whose url names this file: 64 KB that spell its version. */
	static Object installPackage(Req r) {
		Map<String, Object> release = null;
		for (Map<String, Object> v : Data.table("versions")) {
			if (Data.str(v, "url").endsWith("/" + r.key) && (release == null
					|| Long.parseLong(Data.str(v, "version_id")) > Long.parseLong(Data.str(release, "version_id")))) {
				release = v;
			}
		}
		if (release == null) {
			return Reply.error(-106, "安装包不存在");
		}
		byte[] name = ("release " + Data.str(release, "version_name") + "\n").getBytes(java.nio.charset.StandardCharsets.UTF_8);
		byte[] bytes = new byte[64 * 1024];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = name[i % name.length];
		}
		return bytes;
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
