package schoolbackend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;

/**
 * The stand-in school backend's actions for homework (see SchoolBackend). Tables: "homework"
 * (homeworkid, staffid, classid, sectionid, subjectid, homeworkname, description, assigndate,
 * duedate yyyy-MM-dd, time HH:mm it was given) and "homeworkmedia" (mediaid, homeworkid,
 * mediatype png|pdf, mediapath served by GET). The form's "allclass" and "subject" are served by
 * the other groups' actions (AttendanceActions, LectureActions).
 */
final class HomeworkActions {
    private HomeworkActions() {
    }

    static void register(final SchoolBackend backend) {
        // The homework the staff member gave, with its attachments; this answer says "Status".
        backend.register("homeworkview", request -> {
            JSONArray data = new JSONArray();
            for (JSONObject row : backend.where("homework", "staffid", request.get("stafid"))) {
                JSONArray img = new JSONArray();
                for (JSONObject media : backend.where("homeworkmedia", "homeworkid", row.getString("homeworkid"))) {
                    img.put(new JSONObject().put("mediaid", media.getString("mediaid")).put("mediapath", media.getString("mediapath"))
                            .put("mediatypename", media.getString("mediatype").equals("pdf") ? "PDF" : "Image"));
                }
                data.put(new JSONObject().put("homeworkid", row.getString("homeworkid")).put("homeworkname", row.getString("homeworkname"))
                        .put("classname", LectureActions.classSectionName(backend, row.getString("classid"), row.getString("sectionid")))
                        .put("subjectname", backend.find("subjects", "subjectid", row.getString("subjectid")).getString("subjectname"))
                        .put("description", row.getString("description")).put("time", row.getString("time"))
                        .put("assing_date", row.getString("assigndate")).put("due_date", row.getString("duedate")).put("img", img));
            }
            return new JSONObject().put("Status", "Success").put("msg", data.length() + " homework").put("data", data);
        });

        // type insert, update or delete.
        backend.register("homeworkinsert", request -> {
            String type = request.get("type");
            JSONObject row = backend.find("homework", "homeworkid", request.get("homeworkid"));
            if (type.equals("delete")) {
                if (row == null) {
                    return SchoolBackend.failure("Homework not found");
                }
                backend.delete("homework", "homeworkid", request.get("homeworkid"));
                backend.delete("homeworkmedia", "homeworkid", request.get("homeworkid"));
                return SchoolBackend.success("Homework deleted");
            }
            for (String field : new String[]{"classid", "sectionid", "subjectid", "homeworkname", "description", "assigndate", "duedate"}) {
                if (request.get(field).isEmpty()) {
                    return SchoolBackend.failure("Please select or enter " + field);
                }
            }
            if (type.equals("update") && row == null) {
                return SchoolBackend.failure("Homework not found");
            }
            if (type.equals("insert")) {
                row = backend.insert("homework", "homeworkid", new JSONObject().put("staffid", request.get("staffid"))
                        .put("time", new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(new Date())));
            } else if (!type.equals("update")) {
                return SchoolBackend.failure("Unknown type " + type);
            }
            for (String field : new String[]{"classid", "sectionid", "subjectid", "homeworkname", "description", "assigndate", "duedate"}) {
                row.put(field, request.get(field));
            }
            return type.equals("insert") ? SchoolBackend.success("Homework saved").put("lastinsertedid", row.getString("homeworkid"))
                    : SchoolBackend.success("Homework updated").put("updatehomeworkid", row.getString("homeworkid"));
        });

        // actiontype Upload adds an attachment, Update replaces the one named by mediaid.
        backend.register("hwmedia", request -> {
            String homeworkId = request.get("homeworkid");
            if (backend.find("homework", "homeworkid", homeworkId) == null) {
                return SchoolBackend.failure("Homework not found");
            }
            String type = request.get("mediatype").equals("pdf") ? "pdf" : "png";
            JSONObject media;
            if (request.get("actiontype").equals("Update")) {
                media = backend.find("homeworkmedia", "mediaid", request.get("mediaid"));
                if (media == null || !media.getString("homeworkid").equals(homeworkId)) {
                    return SchoolBackend.failure("Attachment not found");
                }
            } else {
                media = backend.insert("homeworkmedia", "mediaid", new JSONObject().put("homeworkid", homeworkId));
            }
            String path = backend.store(new SchoolBackend.Upload("homework" + homeworkId + "." + type, Base64.getMimeDecoder().decode(request.get("img"))));
            media.put("mediatype", type).put("mediapath", path);
            return SchoolBackend.success(type.equals("pdf") ? "Pdf uploaded" : "Image uploaded");
        });
    }
}
