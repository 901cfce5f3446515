package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Backend stand-in paths of the helper libraries: picture upload. */
class LibraryApi {

    static void register(StubServer s) {
        // Each uploaded file is kept in memory and served back under its originUrl.
        s.route("/ameal/upload/uploadPicture.json", req -> {
            if (req.files.isEmpty()) {
                throw new StubServer.Refused("没有上传图片");
            }
            List<Map<String, Object>> data = new ArrayList<>();
            for (Map.Entry<String, byte[]> file : req.files.entrySet()) {
                String name = req.fileNames.get(file.getKey());
                String path = "/upload/" + s.newId() + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
                byte[] bytes = file.getValue();
                s.route(path, r -> bytes);
                data.add(Collections.<String, Object>singletonMap("originUrl", path));
            }
            return StubServer.ok(data);
        });
    }
}
